/*
 * Reads song-chord and style documents from XML into JAXB model objects, and writes such objects
 * back out as indented XML. Each parse method checks the input against an XSD loaded from the
 * classpath beside this class, then unmarshals it through a schema-aware SAX reader. The URL and
 * File overloads follow the same steps and differ only in how the two input streams are opened.
 * Checked failures are logged at severe level with a localized message and rethrown wrapped in
 * ZalnoVexException. Callers reach one shared instance through instance(), which creates it on
 * first use.
 */
package org.zalnovex.managers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.zalnovex.exceptions.ZalnoVexException;
import org.zalnovex.i18n.Messages;
import org.zalnovex.song.models.songchords.ObjectFactory;
import org.zalnovex.song.models.songchords.SongChords;
import org.zalnovex.song.models.style.ObjectContextFactory;
import org.zalnovex.song.models.style.Style;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLManager {
	/**
	 * Instance field that writes to the logger named "main", so messages from this class appear
	 * wherever that logger is configured.
	 */
	Logger logger = Logger.getLogger("main");
	private static XMLManager instance;

	/**
	 * Lazy accessor: the first call creates the object and stores it in the static field, and
	 * later calls return that same object.
	 */
	public static XMLManager instance() {
		if (null == instance) {
			instance = new XMLManager();
		}
		return instance;
	}

	/**
	 * Opens the URL twice, because the Validator pass reads one stream to its end and it cannot be
	 * rewound for the unmarshal pass. The unmarshalled root is cast to SongChords; a
	 * ClassCastException from a different root type is not among the caught exceptions.
	 */
	public SongChords parseSongChords(URL urlXmlJcbSong) throws ZalnoVexException {

		try {

			try (InputStream unmarshalStream = urlXmlJcbSong.openStream();
					InputStream validationStream = urlXmlJcbSong.openStream();) {
				// A relative name, so getResource resolves it inside this class's own package
				// directory, org/zalnovex/managers.
				URL urlXsdJcbSong = getClass().getResource("song-chords.xsd");
				logger.fine("XSD found:" + urlXsdJcbSong);

				// Built from a package name, so JAXB finds the bound classes through that
				// package's ObjectFactory or index rather than through one given class.
				JAXBContext jc = JAXBContext.newInstance(ObjectFactory.class.getPackage().getName());

				Unmarshaller u = jc.createUnmarshaller();

				// -- Create and configure SAXParser
				// -- -- XInclude processing
				SAXParserFactory spf = SAXParserFactory.newInstance();

				// -- -- XML Schema validation
				SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
				// Compiled once per call and shared by the Validator below and the parser factory.
				Schema schema = schemaFactory.newSchema(urlXsdJcbSong);

				spf.setSchema(schema);
				// XInclude is set only on this factory, which feeds the unmarshaller; the
				// Validator pass below reads its stream through its own reader.
				spf.setXIncludeAware(true);
				spf.setNamespaceAware(true);
				spf.setValidating(true);
				// -- -- No external entity resolution
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				// These two features stop the unmarshalling reader from loading external general
				// and parameter entities.
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				// -- Création du contexte de validation
				Validator validator = schema.newValidator();
				// This property applies only to the Validator pass; the SAX reader used for
				// unmarshalling is limited by the features set above.
				validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");

				// -- Validation du fichier XML
				SAXSource source = new SAXSource(new InputSource(validationStream));
				// Runs before unmarshalling, so an invalid document raises SAXException here and
				// nothing is unmarshalled; that exception is handled by the SAXException catch
				// below.
				validator.validate(source);

				// -- -- Configure SAX unmarshalling
				XMLReader xr = spf.newSAXParser().getXMLReader();

				// -- Parsing and unmarshalling
				InputSource is = new InputSource(unmarshalStream);
				// Pairs the configured reader with the second stream, so the unmarshaller parses
				// with these settings instead of a default reader of its own.
				SAXSource saxsource = new SAXSource(xr, is);

				SongChords songChords = (SongChords) u.unmarshal(saxsource);

				return songChords;
			}

		} catch (JAXBException ex) {
			// Each catch logs the same song message and wraps the original exception, which stays
			// reachable as the cause.
			logger.severe(Messages.getString("XMLManager.XML_SONG_ERROR"));
			throw new ZalnoVexException(ex);
		} catch (IOException ex) {
			logger.severe(Messages.getString("XMLManager.XML_SONG_ERROR"));
			throw new ZalnoVexException(ex);
		} catch (SAXException ex) {
			logger.severe(Messages.getString("XMLManager.XML_SONG_ERROR"));
			throw new ZalnoVexException(ex);
		} catch (ParserConfigurationException ex) {
			logger.severe(Messages.getString("XMLManager.XML_SONG_ERROR"));
			throw new ZalnoVexException(ex);
		}
	}

	/**
	 * Same validate-then-unmarshal steps as parseSongChords, but against style.xsd, without
	 * XInclude, and with an object factory installed on the unmarshaller.
	 */
	public Style parseStyle(URL urlXmlJcbStyle) throws ZalnoVexException {

		try {
			try (InputStream unmarshalStream = urlXmlJcbStyle.openStream();
					InputStream validationStream = urlXmlJcbStyle.openStream();) {
				URL urlXsdJcbStyle = getClass().getResource("style.xsd");
				logger.fine("XSD found:" + urlXsdJcbStyle);

				// Unlike the song path, the context is built from the style ObjectFactory class
				// itself rather than from a package name.
				JAXBContext jc = JAXBContext.newInstance(org.zalnovex.song.models.style.ObjectFactory.class);

				Unmarshaller u = jc.createUnmarshaller();
				// The unmarshaller is first offered the object factory under one property name; if
				// it rejects that name with PropertyException, the other name is tried. If both
				// are rejected, the second PropertyException, being a JAXBException, goes to the
				// JAXBException catch below.
				try {
					u.setProperty("com.sun.xml.bind.ObjectFactory", new ObjectContextFactory());
				} catch (PropertyException e) {
					u.setProperty("com.sun.xml.internal.bind.ObjectFactory", new ObjectContextFactory());
				}

				// -- Create and configure SAXParser
				SAXParserFactory spf = SAXParserFactory.newInstance();

				// -- -- XML Schema validation
				SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
				Schema schema = schemaFactory.newSchema(urlXsdJcbStyle);

				spf.setSchema(schema);
				spf.setNamespaceAware(true);
				spf.setValidating(true);
				// -- -- No external entity resolution
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				// -- Création du contexte de validation
				Validator validator = schema.newValidator();
				validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");

				// -- Validation du fichier XML
				SAXSource source = new SAXSource(new InputSource(validationStream));
				validator.validate(source);

				// -- -- Configure SAX unmarshalling
				XMLReader xr = spf.newSAXParser().getXMLReader();

				// -- Parsing and unmarshalling
				InputSource is = new InputSource(unmarshalStream);
				SAXSource saxsource = new SAXSource(xr, is);

				Style style = (Style) u.unmarshal(saxsource);

				return style;
			}

		} catch (JAXBException ex) {
			// Same handling as the song method, but with the style error message.
			logger.severe(Messages.getString("XMLManager.XML_STYLE_ERROR"));
			throw new ZalnoVexException(ex);
		} catch (IOException ex) {
			logger.severe(Messages.getString("XMLManager.XML_STYLE_ERROR"));
			throw new ZalnoVexException(ex);
		} catch (SAXException ex) {
			logger.severe(Messages.getString("XMLManager.XML_STYLE_ERROR"));
			throw new ZalnoVexException(ex);
		} catch (ParserConfigurationException ex) {
			logger.severe(Messages.getString("XMLManager.XML_STYLE_ERROR"));
			throw new ZalnoVexException(ex);
		}
	}

	/**
	 * Identical to the URL overload except that both streams are FileInputStreams; a missing file
	 * raises FileNotFoundException, an IOException, which is logged and wrapped like the others.
	 */
	public SongChords parseSongChords(File fileXmlJcbSong) throws ZalnoVexException {

		try {

			try (InputStream unmarshalStream = new FileInputStream(fileXmlJcbSong);
					InputStream validationStream = new FileInputStream(fileXmlJcbSong);) {
				URL urlXsdJcbSong = getClass().getResource("song-chords.xsd");
				logger.fine("XSD found:" + urlXsdJcbSong);

				JAXBContext jc = JAXBContext.newInstance(ObjectFactory.class.getPackage().getName());

				Unmarshaller u = jc.createUnmarshaller();

				// -- Create and configure SAXParser
				// -- -- XInclude processing
				SAXParserFactory spf = SAXParserFactory.newInstance();

				// -- -- XML Schema validation
				SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
				Schema schema = schemaFactory.newSchema(urlXsdJcbSong);

				spf.setSchema(schema);
				spf.setXIncludeAware(true);
				spf.setNamespaceAware(true);
				spf.setValidating(true);
				// -- -- No external entity resolution
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				// -- Création du contexte de validation
				Validator validator = schema.newValidator();
				validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");

				// -- Validation du fichier XML
				SAXSource source = new SAXSource(new InputSource(validationStream));
				validator.validate(source);

				// -- -- Configure SAX unmarshalling
				XMLReader xr = spf.newSAXParser().getXMLReader();

				// -- Parsing and unmarshalling
				InputSource is = new InputSource(unmarshalStream);
				SAXSource saxsource = new SAXSource(xr, is);

				SongChords songChords = (SongChords) u.unmarshal(saxsource);

				return songChords;
			}

		} catch (JAXBException ex) {
			logger.severe(Messages.getString("XMLManager.XML_SONG_ERROR"));
			throw new ZalnoVexException(ex);
		} catch (IOException ex) {
			logger.severe(Messages.getString("XMLManager.XML_SONG_ERROR"));
			throw new ZalnoVexException(ex);
		} catch (SAXException ex) {
			logger.severe(Messages.getString("XMLManager.XML_SONG_ERROR"));
			throw new ZalnoVexException(ex);
		} catch (ParserConfigurationException ex) {
			logger.severe(Messages.getString("XMLManager.XML_SONG_ERROR"));
			throw new ZalnoVexException(ex);
		}
	}

	/**
	 * File counterpart of parseStyle(URL): the same schema, object factory and steps, with the two
	 * streams opened from the file.
	 */
	public Style parseStyle(File fileXmlJcbStyle) throws ZalnoVexException {

		try {
			try (InputStream unmarshalStream = new FileInputStream(fileXmlJcbStyle);
					InputStream validationStream = new FileInputStream(fileXmlJcbStyle);) {
				URL urlXsdJcbStyle = getClass().getResource("style.xsd");
				logger.fine("XSD found:" + urlXsdJcbStyle);

				JAXBContext jc = JAXBContext.newInstance(org.zalnovex.song.models.style.ObjectFactory.class);

				Unmarshaller u = jc.createUnmarshaller();

				// Same two-name fallback as the URL overload, for the same reason.
				try {
					u.setProperty("com.sun.xml.bind.ObjectFactory", new ObjectContextFactory());
				} catch (PropertyException e) {
					u.setProperty("com.sun.xml.internal.bind.ObjectFactory", new ObjectContextFactory());
				}

				// -- Create and configure SAXParser
				SAXParserFactory spf = SAXParserFactory.newInstance();

				// -- -- XML Schema validation
				SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
				Schema schema = schemaFactory.newSchema(urlXsdJcbStyle);

				spf.setSchema(schema);
				spf.setNamespaceAware(true);
				spf.setValidating(true);
				// -- -- No external entity resolution
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				// -- Création du contexte de validation
				Validator validator = schema.newValidator();
				validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");

				// -- Validation du fichier XML
				SAXSource source = new SAXSource(new InputSource(validationStream));
				validator.validate(source);

				// -- -- Configure SAX unmarshalling
				XMLReader xr = spf.newSAXParser().getXMLReader();

				// -- Parsing and unmarshalling
				InputSource is = new InputSource(unmarshalStream);
				SAXSource saxsource = new SAXSource(xr, is);

				Style style = (Style) u.unmarshal(saxsource);

				return style;
			}

		} catch (JAXBException ex) {
			logger.severe(Messages.getString("XMLManager.XML_STYLE_ERROR"));
			throw new ZalnoVexException(ex);
		} catch (IOException ex) {
			logger.severe(Messages.getString("XMLManager.XML_STYLE_ERROR"));
			throw new ZalnoVexException(ex);
		} catch (SAXException ex) {
			logger.severe(Messages.getString("XMLManager.XML_STYLE_ERROR"));
			throw new ZalnoVexException(ex);
		} catch (ParserConfigurationException ex) {
			logger.severe(Messages.getString("XMLManager.XML_STYLE_ERROR"));
			throw new ZalnoVexException(ex);
		}
	}

	/**
	 * Marshals any JAXB model object to the given stream; no schema validation happens on this
	 * write path. A null document fails at getClass before the try block can log anything.
	 */
	void writeDocument(Object document, String rootTag, String uri, OutputStream out) throws ZalnoVexException {
		try {
			Class clazz = document.getClass();

			// The context comes from the runtime package of the document, so that package must
			// carry an ObjectFactory or index for JAXB to find the bound classes.
			JAXBContext context = JAXBContext.newInstance(clazz.getPackage().getName());

			Marshaller m = context.createMarshaller();
			// Formatted output makes the marshaller emit line breaks and indentation instead of
			// one continuous line.
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

			m.marshal(document, out);

		} catch (JAXBException ex) {
			// Only JAXBException is caught here; it is logged and wrapped like the parse errors.
			logger.severe(Messages.getString("XMLManager.ERROR_PRINTING_XML"));
			throw new ZalnoVexException(ex);
		}

	}

	/**
	 * Logs an info message, then hands the object to writeDocument.
	 */
	public void printSongChords(SongChords songChords, OutputStream out) throws ZalnoVexException {
		logger.info(Messages.getString("XMLManager.PRINT_XML_SONG_CHORDS"));

		writeDocument(songChords, "song", "", out);
	}

	/**
	 * Same as printSongChords, for a Style object.
	 */
	public void printStyle(Style style, OutputStream out) throws ZalnoVexException {
		logger.info(Messages.getString("XMLManager.PRINT_XML_STYLE"));

		writeDocument(style, "style", "", out);
	}
}

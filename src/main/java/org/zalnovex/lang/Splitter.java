package org.zalnovex.lang;

public class Splitter
{
    private int index;
    private String buffer;

    public Splitter(String buffer)
    {
        this.buffer = buffer;
        this.index = 0;
    }
    
    /**
	 * Methode splite une string en prenant en compte le nombre de caractères par ligne voulu
	 * @param message 
	 * @param nbCols
	 */
    public static String split(String message, int nbCols)
    {
    	return new Splitter(message).split(nbCols);
    }
    
    /**
	 * Methode splite une string en prenant en compte le nombre de caractères par ligne voulu
	 * bonus : elle prend en compte les sauts de ligne dans le texte d'origine
	 * @param message 
	 * @param nbCols
	 */
    public String split(int nbCols)
    {
        // Splits on single whitespace characters, so each extra space or newline makes an empty
        // word.
        String[] words = buffer.split("\\s|\\n");
        StringBuilder sb = new StringBuilder();
        // position du curseur au sein d'une même ligne
        int column =0;
        int wordIndex = 0;
        while(wordIndex < words.length)
        {
            int wordLength = words[wordIndex].length();

            // An empty word adds a blank line and starts a new line. "a\n\nb" stays "a\n\nb", but
            // a double space also gives a blank line.
            if(wordLength == 0)
            {
                wordIndex++;
                sb.append("\n");
                sb.append("\n");
                column = 0;
            }
            // Si ajouter le nouveau mot ne dépasse pas une longueur de ligne égale à nbCols
            else if(column+wordLength<=nbCols)
            {
                if(column!=0) sb.append(" ");
                sb.append(words[wordIndex]);
                // The +1 counts the separating space, so a following word fits only while column +
                // length <= nbCols.
                column = column+wordLength + 1;
                wordIndex++;
            }
            // Si longueur de la ligne après ajout dépasse nbCols
            else if(column+wordLength>nbCols)
            {
                // Words are never cut: a word longer than nbCols goes alone on its own line, and
                // an overflow at column 0 adds no newline. The +1 counts the separating space, as
                // above.
                if(column!=0) sb.append("\n");
                sb.append(words[wordIndex]);
                wordIndex++;
                column = wordLength + 1;
            }
        }

        return sb.toString();
    }
    

    public static void main(String[] args)
    {
        String buffer = "Erreur lors de l'ouverture du fichier.\n\norg.xml.sax.SAXParseException; lineNumber: 2; columnNumber: 12; cvc-elt.1 : Déclaration de l'élément 'classpath' introuvable.";
        System.out.println(new Splitter(buffer).split(80));
    }
}

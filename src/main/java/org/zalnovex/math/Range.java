/*
 * Holds a closed interval of long ticks [lowerBound, upperBound], with an optional object attached
 * to each bound, and compares, tests and intersects such intervals. The short constructors can
 * leave bounds null, and the setters later fill them in while rejecting null and an inverted pair.
 * contains, compareTo and intersect unbox both bounds, so both must be set before those are
 * called. intersect builds its result from whichever operand supplies each bound and carries that
 * operand's bound object along.
 */
package org.zalnovex.math;

import java.util.Objects;

public class Range<T> implements Comparable<Range<T>>
{
	private Long lowerBound;
	private Long upperBound;
	private T lowerBoundObject;
	private T upperBoundObject;

	public Range()
	{
		this.lowerBound = null;
		this.upperBound = null;
		this.lowerBoundObject = null;
		this.upperBoundObject = null;
	}

	public Range(Long lowerBound, Long upperBound)
	{
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.lowerBoundObject = null;
		this.upperBoundObject = null;
	}

	/**
	 * Leaves the upper bound and its object null, so setUpperBound must run before the range is
	 * compared, tested or intersected.
	 */
	public Range(Long lowerBound, T lowerBoundObject)
	{
		this.lowerBound = lowerBound;
		this.upperBound = null;
		this.lowerBoundObject = lowerBoundObject;
		this.upperBoundObject = null;
	}

	/**
	 * Both bounds are unboxed for the check, so neither may be null; equal bounds are allowed and
	 * give a zero-length range.
	 */
	public Range(Long lowerBound, Long upperBound, T lowerBoundObject, T upperBoundObject)
	{
		super();

		if (lowerBound > upperBound)
			throw new IllegalArgumentException("LowerBound value must be lowerBounder than upperBound value");

		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.lowerBoundObject = lowerBoundObject;
		this.upperBoundObject = upperBoundObject;
	}

	@Override
	public int compareTo(Range<T> o)
	{
		// A null argument compares as greater than this range, so nulls sort after real ranges.
		if (o == null)
			return -1;

		// If lowerbound is equal we compare the upperbound.
		if (Objects.equals(this.getLowerBound(), o.getLowerBound()))
			return Long.compare(this.getUpperBound(), o.getUpperBound());

		// Compare lowerbound only
		return Long.compare(this.getLowerBound(), o.getLowerBound());
	}

	/**
	 * Both ends are inclusive: [10, 20] contains 10 and 20.
	 */
	public boolean contains(long number)
	{
		return (number >= lowerBound && number <= upperBound);
	}

	/**
	 * True only when both bounds of the given range lie inside this one; [10, 20] against [15, 30]
	 * gives false because 30 is outside.
	 */
	public boolean overlaps(Range range)
	{
		return (contains(range.getLowerBound()) && contains(range.getUpperBound()));
	}

	public Range<T> intersect(Range<T> range)
	{
		// If a range is empty (lowerBound and upperBound equal) return null
		if (range.getUpperBound().equals(range.getLowerBound()) || this.getUpperBound().equals(this.getLowerBound()))
			return null;

		// Ranges that only touch, such as [10, 20] and [20, 30], share no span and give null.
		if (range.getUpperBound() <= this.getLowerBound())
			return null;

		if (range.getLowerBound() >= getUpperBound())
			return null;

		// When both bounds match, this same instance is returned rather than a new range.
		if (range.getLowerBound().equals(this.getLowerBound()) && range.getUpperBound().equals(this.getUpperBound()))
			return this;

		// Range intersects
		Range<T> result = new Range<T>();

		// Each branch takes the larger lower bound and the smaller upper bound, with the object of
		// the range that supplies it; this branch covers the given range lying inside this one.
		if (range.getLowerBound() >= this.getLowerBound() && range.getUpperBound() <= this.getUpperBound())
		{
			result.setLowerBound(range.getLowerBound());
			result.setUpperBound(range.getUpperBound());
			result.setLowerBoundObject(range.getLowerBoundObject());
			result.setUpperBoundObject(range.getUpperBoundObject());
			return result;
		}

		// For this [10, 20] and range [15, 30], the test above fails on 30 <= 20 and this branch
		// gives [15, 20], with range's lower object and this range's upper object.
		if (range.getLowerBound() >= this.getLowerBound() && range.getUpperBound() >= this.getUpperBound())
		{
			result.setLowerBound(range.getLowerBound());
			result.setUpperBound(this.getUpperBound());
			result.setLowerBoundObject(range.getLowerBoundObject());
			result.setUpperBoundObject(this.getUpperBoundObject());
			return result;
		}

		if (range.getLowerBound() <= this.getLowerBound() && range.getUpperBound() <= this.getUpperBound())
		{
			result.setLowerBound(this.getLowerBound());
			result.setUpperBound(range.getUpperBound());
			result.setLowerBoundObject(this.getLowerBoundObject());
			result.setUpperBoundObject(range.getUpperBoundObject());
			return result;
		}

		if (range.getLowerBound() <= this.getLowerBound() && range.getUpperBound() >= this.getUpperBound())
		{
			result.setLowerBound(this.getLowerBound());
			result.setUpperBound(this.getUpperBound());
			result.setLowerBoundObject(this.getLowerBoundObject());
			result.setUpperBoundObject(this.getUpperBoundObject());
			return result;
		}
		throw new IllegalStateException("Intersection error !");
	}

	public Long getLowerBound()
	{
		return lowerBound;
	}

	/**
	 * An unset upper bound skips the order check, which lets intersect fill an empty Range
	 * starting from the lower bound.
	 */
	public void setLowerBound(Long lowerBound)
	{
		if (lowerBound == null)
			throw new IllegalArgumentException("Lower Bound cannot be null !");

		if (this.upperBound != null && lowerBound > this.upperBound)
			throw new IllegalArgumentException("LowerBound value must be lower than upperBound value");

		this.lowerBound = lowerBound;
	}

	public Long getUpperBound()
	{
		return upperBound;
	}

	public void setUpperBound(Long upperBound)
	{
		if (upperBound == null)
			throw new IllegalArgumentException("Upper Bound cannot be null !");

		if (this.lowerBound != null && this.lowerBound > upperBound)
			throw new IllegalArgumentException("UpperBound value must be upper than lowerBound value");

		this.upperBound = upperBound;
	}

	public T getLowerBoundObject()
	{
		return lowerBoundObject;
	}

	public void setLowerBoundObject(T lowerBoundObject)
	{
		this.lowerBoundObject = lowerBoundObject;
	}

	public T getUpperBoundObject()
	{
		return upperBoundObject;
	}

	public void setUpperBoundObject(T upperBoundObject)
	{
		this.upperBoundObject = upperBoundObject;
	}
}

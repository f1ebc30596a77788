/*
 * Describes how a bottom sheet peeks: a fixed height or one of two stateless modes, each compared
 * by value, plus a mutable expanded flag.
 */
package app.sheet

sealed class BottomSheetPeekState
{
	// Equality and hashCode are by peekHeight alone.
	class FixedPeek(val peekHeight: Int) : BottomSheetPeekState()
	{
		override fun equals(other: Any?): Boolean
		{
			return other is FixedPeek && other.peekHeight == peekHeight
		}

		override fun hashCode(): Int
		{
			return peekHeight
		}

		override fun toString(): String
		{
			return "Fixed $peekHeight"
		}
	}

	class AutoPeek : BottomSheetPeekState()
	{
		/**
		 * Any two AutoPeek instances are equal.
		 */
		override fun equals(other: Any?): Boolean
		{
			return other is AutoPeek
		}

		override fun hashCode(): Int
		{
			return javaClass.hashCode()
		}

		override fun toString(): String
		{
			return "Auto"
		}
	}

	class TwoAnchorPeek : BottomSheetPeekState()
	{
		override fun equals(other: Any?): Boolean
		{
			return other is TwoAnchorPeek
		}

		override fun hashCode(): Int
		{
			return javaClass.hashCode()
		}

		override fun toString(): String
		{
			return "TwoAnchor"
		}
	}

	// No equals or hashCode reads this flag, so states that differ only here compare equal.
	var expanded: Boolean = false
}

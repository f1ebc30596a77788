package app.sheet

sealed class BottomSheetPeekState
{
	// Equality is by peekHeight alone; hashCode is not overridden, so hashed collections may treat
	// equal instances as distinct.
	class FixedPeek(val peekHeight: Int) : BottomSheetPeekState()
	{
		override fun equals(other: Any?): Boolean
		{
			return other is FixedPeek && other.peekHeight == peekHeight
		}

		override fun toString(): String
		{
			return "Fixed $peekHeight"
		}
	}

	class AutoPeek : BottomSheetPeekState()
	{
		override fun equals(other: Any?): Boolean
		{
			return other is AutoPeek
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

		override fun toString(): String
		{
			return "TwoAnchor"
		}
	}

	// Mutable and ignored by equals, so two states differing only in expanded compare equal.
	var expanded: Boolean = false
}

/*
 * Three sheet height modes as a plain enum with no data.
 */
package app.sheet

enum class SheetHeightMode
{
	WRAP_CONTENT,
	DOUBLE_ANCHOR,
	FULL_SCREEN,
}

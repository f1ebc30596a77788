package com.zennomex.designsystem.textinput

/**
 * Listener type of the text-input overloads of setOnSelectionChangedListener (CustomEditText,
 * AuthEditText); those overloads accept it without storing it, so it declares no members.
 */
interface TextInputListener

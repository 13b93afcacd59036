/*
 * Declares a class with no members.
 */
package com.aldenia.app.utils.ios_like_picker;

public class HideKeyboard
{
}

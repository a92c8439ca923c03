/*
 * Reformats an EditText as the user types, in a mode chosen by the field's id. The expiry field is
 * kept in a two-digit month, slash, year shape with month checks. Other fields with a non-zero
 * separator have their digits regrouped, using 4-6-5 grouping for add-card numbers starting 34 or
 * 37. Each pass detaches the watcher before rewriting the text, and every pass reports the
 * resulting text and field id to the listener.
 */
package com.payu.ui.view

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText

import com.payu.ui.PayuIds
import com.payu.ui.view.fragments.CardInputListener

/**
 * groupSize counts a group's digits plus its separator, so a separator falls after every groupSize
 * − 1 digits. It must be above 1, or the modulo divides by zero.
 */
class CardInputWatcher(var mEditText: EditText?, private val groupSize: Int, private val separator: Char, private var mListener: CardInputListener?) : TextWatcher {

    /**
     * Holds the formatted length from the last card pass, which is compared with the new length to
     * tell growth from deletion when moving the cursor.
     */
    private var previousLength = 0
    private var beforeLength=0;
    private var isAmex = false
    private var amexRegex="^3[47][\\d]+"

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        beforeLength = s?.length ?: 0

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {

        val isExpiry = mEditText?.id == PayuIds.etExpiry

        val inputText = if (isExpiry) {
            // The watcher stays detached for the whole expiry pass so the setText and clear calls
            // below do not re-enter. It is reattached only after the listener is told.
            mEditText?.removeTextChangedListener(this)

            // On deletion, put the slash back once it is gone and a valid month remains
            if (beforeLength > 0 && beforeLength > s.length) {
                // Deleting the slash from "12/3" leaves "123". A valid month gets "12/3" back, and
                // an invalid one clears the field.
                if (-1 == s.indexOf("/", 0, true) && s.length > 2) {
                    if (isValidMonth(s.subSequence(0, 2).toString())) {
                        val str = formatExpiry(s.toString())
                        mEditText?.setText(str)
                        mEditText?.setSelection(str.length)
                    } else {
                        mEditText?.text?.clear()
                    }
                }
            }
            else if (s.length == 5) {
                // For five characters such as "13/25", an invalid month drops the first two
                // characters, leaving "/25".
                if (!isValidMonth(s.subSequence(0, 2).toString())) {
                    s.replace(0, 2, "")
                }
            }
            else if (s.length == 3) {
                // When the third digit is typed, "123" becomes "12/3", while "133" clears the
                // field.
                if (isValidMonth(s.subSequence(0, 2).toString())) {
                    val str = formatExpiry(s.toString())
                    mEditText?.setText(str)
                    mEditText?.setSelection(str.length)
                } else {
                    mEditText?.text?.clear()
                }
            }
            else if (s.length < 3 && !isValidMonth(s.toString())) {
                mEditText?.text?.clear()
            }

            // The text is read back from the field because setText or clear may have replaced what
            // s held.
            mEditText?.text.toString()
        }
        else {
            if (s.isNotEmpty()) {

                // A zero separator turns off formatting, and the text passes through unchanged.
                if (separator != '\u0000') {
                    val temp = s?.toString() ?: ""
                    val numbersOnly = temp.replace("[^0-9]".toRegex(), "")

                    if (mEditText?.id == PayuIds.et_add_card) {
                        isAmex = Regex(amexRegex).matches(numbersOnly)
                    }

                    var newText = ""

                    // If no digits remain, newText stays empty and the field is cleared.
                    if (!TextUtils.isEmpty(numbersOnly) && !numbersOnly.contains(separator.toString(), true)) {
                        val len = numbersOnly.length
                        val sb = StringBuilder()

                        // With groupSize 5 and a space, "12345678" becomes "1234 5678", with no
                        // trailing separator. In Amex mode, "341234567890123" becomes "3412 345678
                        // 90123".
                        for ((index, value) in numbersOnly.withIndex()) {
                            sb.append(value)

                            if (isAmex) {
                                if ((index + 1 == 4 || index + 1 == 10) && index + 1 != len) {
                                    sb.append(separator)
                                }
                            }
                            else if ((index + 1) % (groupSize - 1) == 0 && (index + 1) != len) {
                                sb.append(separator)
                            }
                        }

                        newText = sb.toString()
                    }

                    // The cursor position is captured before setText, which moves the cursor.
                    var selectionStart = mEditText?.selectionStart

                    mEditText?.removeTextChangedListener(this)

                    mEditText?.setText(newText)

                    if (selectionStart != newText.length && newText.isNotEmpty()) {
                        if (isAmex) {
                            when (selectionStart) {
                                // In Amex text, positions 5 and 12 sit right after the separators.
                                // The cursor steps over a separator when the text grew and back
                                // one place when it shrank.
                                5, 12 -> {
                                    if (newText.length > previousLength) {
                                        selectionStart = selectionStart!! + 1
                                    }
                                    else if (newText.length < previousLength) {
                                        selectionStart = selectionStart!! - 1
                                    }
                                }
                                15 -> {
                                    selectionStart = newText.length
                                }
                            }
                        }
                        else {
                            if (selectionStart!! > 0) {
                                // With groupSize 5, positions 5, 10 and 15 follow a separator and
                                // get the same one-step nudge.
                                if (selectionStart % groupSize == 0) {
                                    if (newText.length > previousLength) {
                                        selectionStart += 1
                                    }
                                    else if (newText.length < previousLength) {
                                        selectionStart -= 1
                                    }
                                }
                            }
                        }

                        mEditText?.setSelection(selectionStart!!)
                    }
                    else {
                        mEditText?.setSelection(mEditText?.text!!.length)
                    }

                    // The watcher is reattached before the listener is called, unlike in expiry
                    // mode.
                    mEditText?.addTextChangedListener(this)

                    previousLength = newText.length

                    newText
                }
                else {
                    s.toString()
                }
            }
            else {
                // An empty field resets previousLength so that the next entry counts as growth.
                previousLength = 0

                s.toString()
            }
        }

        mListener?.onInputChanged(inputText, mEditText?.id ?: null)

        if (isExpiry) {
            mEditText?.addTextChangedListener(this)
        }
    }

    fun isValidMonth(month: String): Boolean {
        return if (month.length == 1) {
            // One digit passes only for 0 or 1, and two digits pass for 00 through 12. Other
            // lengths fail, and non-digits make toInt throw.
            month.toInt() < 2
        } else month.length == 2 && month.toInt() < 13
    }

     /**
      * Inserts "/" before the third character, so "1234" becomes "12/34". Shorter strings are
      * returned unchanged.
      */
     fun formatExpiry(s: String): String {
        var sb = StringBuilder()
        var index = 0;
        s.forEach {
            if (index == 2) sb.append("/")
            sb.append(it)
            index++;
        }


        return sb.toString()
    }
}

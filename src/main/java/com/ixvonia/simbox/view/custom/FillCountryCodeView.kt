/*
 * Composes a country-code label and an account input into one row and builds the full account
 * string from both. The constructor inflates the layout and keeps references to the selector, the
 * label and the input. The code is set as text or a string resource, and getAccount puts the code
 * in front of the typed account unless the code is blank.
 */
package com.ixvonia.simbox.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes

import com.ixvonia.simbox.R

import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

class FillCountryCodeView : LinearLayout {

    @Nullable
    var selectCountryCode: LinearLayout? = null

    @Nullable
    var tvCountryCode: TextView? = null

    @Nullable
    var etFillAcount: EditText? = null

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.custom_veiw_fill_account_code, this, true)
        // The three references are set once, here, from the inflated layout.
        selectCountryCode = view.findViewById(R.id.llSelectCountryCode)
        tvCountryCode = view.findViewById(R.id.tvCountryCode)
        etFillAcount = view.findViewById(R.id.etAccount)
    }

    fun setCountryCode(@NotNull countryCode: String) {
        tvCountryCode?.text = countryCode
    }

    /**
     * This overload resolves a string resource instead of taking literal text.
     */
    fun setCountryCode(@StringRes countryCode: Int) {
        tvCountryCode?.setText(countryCode)
    }

    @NotNull
    fun getCountryCode(): String {
        return tvCountryCode?.text.toString()

    }

    @NotNull
    fun getAccount(): String {
        var realAccount = ""
        // Example: code "+1" and input "5550100" give "+15550100"; a blank code returns the input
        // alone.
        realAccount = if (getCountryCode().isBlank()) {
            etFillAcount?.text.toString()
        } else {
            "${getCountryCode()}${etFillAcount?.text.toString()}"
        }
        return realAccount
    }
}

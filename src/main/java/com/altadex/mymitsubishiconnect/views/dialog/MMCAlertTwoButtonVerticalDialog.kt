/*
 * Shows an alert dialog with a message, an optional icon and two buttons, whose click callbacks
 * travel as fragment results rather than being held by the dialog. show() registers the callbacks
 * on the parent fragment under fixed request keys, then calls setParams to pack the Params into
 * the argument Bundle. When the view is bound, readArguments restores the fields from that Bundle
 * and applyType sets the icon and colours. Each button click posts an empty result under its key,
 * but only if a callback was supplied, and then always dismisses.
 */
package com.altadex.mymitsubishiconnect.views.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.views.MMCButton
import com.altadex.mymitsubishiconnect.views.MMCTextView

class MMCAlertTwoButtonVerticalDialog : BaseDialog() {

    /**
     * The two lambdas are only checked for null inside the dialog; show() registers them on the
     * parent fragment.
     */
    data class Params(
        val type: Type,
        val message: String,
        val firstBtnName: String,
        val secondBtnName: String,
        val onFirstBtnClickListener: ((String, Bundle) -> Unit)?,
        val onSecondBtnClickListener: ((String, Bundle) -> Unit)?
    )

    enum class Type {
        GENERAL, SUCCESS, FAILURE
    }

    /**
     * These are filled only by readArguments, so setParams must run before the view is bound or
     * reading them throws.
     */
    private lateinit var type: Type
    private lateinit var message: String
    private lateinit var firstBtnName: String
    private lateinit var secondBtnName: String
    /**
     * A null key means no callback was given, so that button only dismisses.
     */
    private var firstBtnResultKey: String? = null
    private var secondBtnResultKey: String? = null
    private val typeKey: String = "type"
    private val messageKey: String = "message"
    private val firstBtnKey: String = "firstBtn"
    private val firstBtnResultKeyArg: String = "firstBtnReq"
    private val secondBtnKey: String = "secondBtn"
    private val secondBtnResultKeyArg: String = "secondBtnReq"

    override fun getLayoutResId(): Int {
        return R.layout.view_dialog_alert_two_button_vertical
    }

    override fun bindViews() {
        val btnPositive: MMCButton? = view?.findViewById(R.id.btnPositive)
        // The view with id btnOk gets the first button's name and click handler; btnPositive gets
        // the second, styled red and bold.
        val btnNegative: MMCButton? = view?.findViewById(R.id.btnOk)
        val tvMessage: TextView? = view?.findViewById<MMCTextView>(R.id.tvMessage)

        // This must precede applyType and the text assignments because they read the lateinit
        // fields it sets.
        readArguments()
        // set attribute for buttons
        val outValue = TypedValue()
        // resolveRefs set to true yields a drawable resourceId, which is applied as the second
        // button's background.
        requireContext().theme.resolveAttribute(
            android.R.attr.selectableItemBackground,
            outValue,
            true
        )
        btnPositive?.setBackgroundResource(outValue.resourceId)
        btnPositive?.setTextColor(Color.RED)
        btnPositive?.typeface = Typeface.DEFAULT_BOLD
        applyType(type)
        tvMessage?.text = message
        btnNegative?.setOnClickListener(::onFirstButtonClick)
        btnPositive?.setOnClickListener(::onSecondButtonClick)
        btnNegative?.text = firstBtnName
        btnPositive?.text = secondBtnName
    }

    private fun applyType(type: Type) {
        val tvMessage: TextView? = view?.findViewById<MMCTextView>(R.id.tvMessage)
        val ivIcon: ImageView? = view?.findViewById(R.id.ivIcon)
        // GENERAL uses isGone so the hidden icon takes no space; FAILURE also turns the message
        // red.
        when (type) {
            Type.GENERAL -> {
                ivIcon?.isGone = true
            }
            Type.SUCCESS -> {
                ivIcon?.isVisible = true
                ivIcon?.setImageResource(R.drawable.ic_check)
            }
            Type.FAILURE -> {
                ivIcon?.isVisible = true
                ivIcon?.setImageResource(R.drawable.ic_x)
                tvMessage?.setTextColor(Color.RED)
            }
        }
    }

    private fun onFirstButtonClick(view: View) {
        firstBtnResultKey?.let {
            // The Bundle is empty, so the receiver learns only which key fired.
            setFragmentResult(it, Bundle())
        }
        dismiss()
    }

    private fun onSecondButtonClick(view: View) {
        secondBtnResultKey?.let {
            setFragmentResult(it, Bundle())
        }
        dismiss()
    }

    private fun readArguments() {
        val args = this.arguments
        if (args != null) {
            // The type is stored by ordinal, so reordering the enum changes saved meanings; for
            // example, 2 now maps to FAILURE and a missing key reads as 0, GENERAL.
            this.type = Type.values()[args.getInt(typeKey)]
            this.message = args.getString(messageKey, "")
            this.firstBtnName = args.getString(firstBtnKey, "OKAY")
            this.secondBtnName = args.getString(secondBtnKey, "CANCEL")
            this.firstBtnResultKey = args.getString(firstBtnResultKeyArg)
            this.secondBtnResultKey = args.getString(secondBtnResultKeyArg)
        }
    }

    fun setParams(params: Params) {
        val args = Bundle()
        args.putInt(typeKey, params.type.ordinal)
        args.putString(messageKey, params.message)
        args.putString(firstBtnKey, params.firstBtnName)
        args.putString(secondBtnKey, params.secondBtnName)
        // Only the presence of a callback is recorded, as a request-key string that must exactly
        // match the one show() registers.
        params.onFirstBtnClickListener?.let {
            args.putString(firstBtnResultKeyArg, "FIRST_BTN_REQ")
        }
        params.onSecondBtnClickListener?.let {
            args.putString(secondBtnResultKeyArg, "SECON_BTN_REQ")
        }
        this.arguments = args
    }

    companion object {
        fun show(params: Params, parentFragment: Fragment) {
            // Registering again under the same key replaces the earlier listener on that fragment
            // manager.
            params.onFirstBtnClickListener?.let {
                parentFragment.setFragmentResultListener("FIRST_BTN_REQ", it)
            }
            params.onSecondBtnClickListener?.let {
                parentFragment.setFragmentResultListener("SECON_BTN_REQ", it)
            }
            val instance = MMCAlertTwoButtonVerticalDialog()
            instance.setParams(params)
            instance.showDialog(parentFragment.parentFragmentManager)
        }
    }
}

/*
 * Shows a confirmation alert whose title, message and two button labels come from the argument
 * Bundle that newInstance fills. onCreateDialog reads those four strings and adds only the parts
 * that are non-empty, wiring each button to the listener passed to setListener. onStart then
 * recolours both buttons once the dialog is showing. The listener is optional, so a button tap
 * with no listener set only closes the dialog.
 */
package com.fenvirix.good.recipes.custom

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class ConfirmDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val title: String? = arguments?.getString("title")
        val message: String? = arguments?.getString("message")
        val positive: String? = arguments?.getString("positive")
        val negative: String? = arguments?.getString("negative")
        // The builder is null when the fragment is not attached to an activity.
        val builder: AlertDialog.Builder? =
            activity?.let { AlertDialog.Builder(it) }

        // Null or empty strings are skipped, so an empty button label leaves that button out of
        // the dialog.
        if (!title.isNullOrEmpty() && builder != null) {
            builder.setTitle(title)
        }

        if (!message.isNullOrEmpty() && builder != null) {
            builder.setMessage(message)
        }

        if (!positive.isNullOrEmpty() && builder != null) {
            builder.setPositiveButton(positive) { _, _ ->
                listener?.onPositive()
            }
        }

        if (!negative.isNullOrEmpty() && builder != null) {
            builder.setNegativeButton(negative) { _, _ ->
                listener?.onNegative()
            }
        }

        return builder!!.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        // The buttons are recoloured after super.onStart because the DialogFragment shows the
        // dialog there, and AlertDialog builds its buttons only when it is shown.
        super.onStart()
        (dialog as AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(Color.parseColor("#3d0c0c"))
        (dialog as AlertDialog)
            .getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(Color.parseColor("#3d0c0c"))
    }

    companion object {
        fun newInstance(
            title: String,
            message: String,
            positive: String,
            negative: String
        ): ConfirmDialog {
            // The strings are passed through arguments so that they survive the fragment being
            // recreated by the system.
            val frag = ConfirmDialog()
            val args = Bundle()
            args.putString("title", title)
            args.putString("message", message)
            args.putString("positive", positive)
            args.putString("negative", negative)
            frag.arguments = args
            return frag
        }
    }

    interface ConfirmListener {
        fun onPositive()
        fun onNegative()
    }

    /**
     * The listener is a plain field and not part of the arguments, so a recreated instance starts
     * with it null until setListener is called again.
     */
    private var listener: ConfirmListener? = null

    fun getListener(): ConfirmListener? = listener

    fun setListener(listener: ConfirmListener) {
        this.listener = listener
    }

}

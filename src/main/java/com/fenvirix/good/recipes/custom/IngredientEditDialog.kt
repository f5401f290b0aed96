/*
 * A full-screen dialog for entering a new ingredient name or editing an existing one. newInstance
 * stores an optional name in the arguments, and once the view exists onViewCreated calls
 * bindViews, which fills the title and text field when that name is present. Tapping done trims
 * the text, shows a toast if it is blank, and otherwise hands it to the listener. Tapping the root
 * view dismisses the dialog, and onDismiss then tries to close the soft keyboard.
 */
package com.fenvirix.good.recipes.custom

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.fenvirix.good.recipes.R
import com.fenvirix.good.recipes.ViewIds

class IngredientEditDialog : DialogFragment(), View.OnClickListener {

    private var ingredientName: String? = null

    /**
     * Looks up getInputMethodWindowVisibleHeight by name through reflection; any lookup or invoke
     * failure throws, and hideKeyboard catches it.
     */
    fun getKeyboardHeight(imm: InputMethodManager): Int {
        val imp = InputMethodManager::class.java
        val method = imp.getMethod("getInputMethodWindowVisibleHeight")
        return method.invoke(imm) as Int
    }

    /**
     * Hides the keyboard by the fragment's window token when there is one. Without a token it
     * toggles only when ignore is true and the keyboard height reads above zero, because
     * toggleSoftInput would otherwise open a closed keyboard.
     */
    fun hideKeyboard(parentFragment: Fragment, c: Context, ignore: Boolean) {
        val view = parentFragment.view
        val token = view?.rootView?.windowToken
        val im =
            c.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (token != null) {
            im.hideSoftInputFromWindow(token, 0)
        } else {
            try {
                if (ignore && getKeyboardHeight(im) > 0) {
                    im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            } catch (e: Exception) {
                // The hidden height lookup may fail; the keyboard is then left as it is
            }
        }
    }

    fun bindViews() {
        // A missing or empty name leaves the title and field as inflated, so newInstance(null)
        // gives the dialog for a new ingredient.
        if (!arguments?.getString(getKey()).isNullOrEmpty()) {
            ingredientName = arguments?.getString(getKey())
            requireView().findViewById<TextView>(ViewIds.tv_title).text =
                getString(R.string.title_edit_ingredient)
            requireView().findViewById<EditText>(ViewIds.edt_name).setText(ingredientName)
        }


        // Setting a click listener makes lnContent consume taps, so taps on the content do not
        // reach the root view's dismiss handler.
        requireView().findViewById<LinearLayout>(ViewIds.lnContent).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.tv_done).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only the done view is handled; taps on lnContent fall through with no action.
            R.id.tv_done -> {
                val edtIngredient = requireView().findViewById<EditText>(ViewIds.edt_name)
                // Whitespace-only input counts as empty; for example "  salt " is passed on as
                // "salt".
                if (edtIngredient.text.toString().trim().isEmpty()) {
                    Toast.makeText(
                        activity,
                        getString(R.string.message_input_ingredient),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // With no listener set the text is dropped; the dialog is not dismissed here
                    // in either case.
                    listener?.let { savedListener ->
                        savedListener.onIngredientSaved(
                            requireView().findViewById<EditText>(ViewIds.edt_name).text.toString()
                                .trim()
                        )
                    }
                }
            }
        }
    }

    /**
     * Held only in this field, so it is null after the fragment is recreated until setListener is
     * called again.
     */
    private var listener: IngredientListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature must be requested before the dialog's content is set, which is why it
        // happens right after creation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView =
            inflater.inflate(R.layout.dialog_create_favourite, container, false)
        // MATCH_PARENT in both directions makes the layout fill the dialog window.
        contentView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        // A tap on any part of the root not taken by a clickable child closes the dialog.
        contentView.setOnClickListener {
            dismiss()
        }
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // context is null once the fragment is detached, and then no keyboard step runs.
        context?.let {
            // Passing ignore = true lets the toggle fallback run when no window token can be
            // found.
            hideKeyboard(
                this, it,
                ignore = true
            )
        }
    }

    companion object {

        private const val INGREDIENT_KEY = "fav_folder"

        fun getKey(): String =
            INGREDIENT_KEY

        fun newInstance(name: String?): IngredientEditDialog {
            val args = Bundle()
            // A null name leaves the Bundle empty, which bindViews treats as a new ingredient.
            name?.let { ingredient ->
                args.putString(
                    getKey(),
                    ingredient
                )
            }
            val fragment = IngredientEditDialog()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews calls requireView, so it can run only from this point, once the view exists.
        bindViews()
    }

    interface IngredientListener {
        fun onIngredientSaved(newIngredientName: String)
    }

    /**
     * Passing null clears the listener, so later saves are dropped.
     */
    fun setListener(listener: IngredientListener?) {
        this.listener = listener
    }

}

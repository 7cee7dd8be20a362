package com.altadex.mymitsubishiconnect.views.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Base of the app's pop-ups: the content is inflated from getLayoutResId and bindViews runs once
 * the view exists. A dialog asked to show after its activity saved its state is handed to the
 * PendingDialogListener instead, which queues it until the activity resumes.
 */
abstract class BaseDialog : DialogFragment() {

    private var pendingDialogListener: PendingDialogListener? = null

    @LayoutRes
    protected abstract fun getLayoutResId(): Int

    protected open fun bindViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    fun setPendingDialogListener(listener: PendingDialogListener?) {
        pendingDialogListener = listener
    }

    /**
     * Shows now when the fragment manager can still commit; otherwise the listener, when set,
     * queues the dialog for the next resume.
     */
    fun show(fragmentManager: FragmentManager) {
        if (fragmentManager.isStateSaved) {
            pendingDialogListener?.onDialogReady(this)
            return
        }
        showDialog(fragmentManager)
    }

    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, javaClass.simpleName)
    }

    interface PendingDialogListener {
        fun onDialogReady(dialog: BaseDialog)
    }
}

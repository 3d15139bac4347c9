package androidx.fragment.app

/**
 * A DialogFragment whose dialog lets go of it when the view goes: the dialog's cancel and dismiss
 * listeners (the fragment itself) are cleared before the dialog is dismissed, so no queued message
 * of the dialog keeps the fragment and its activity alive.
 */
open class LeakDialogFragment : DialogFragment() {

    override fun onDestroyView() {
        dialog?.apply {
            setOnCancelListener(null)
            setOnDismissListener(null)
        }
        super.onDestroyView()
    }
}

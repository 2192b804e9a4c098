/*
 * Keeps at most one number-tag bottom sheet in a singleton field. Each show overload dismisses and
 * drops the previous sheet before constructing a new one, and destroyTagDialog clears it. Add-tag
 * and delete-tag dialogs are created fresh on each call and are not tracked.
 */
package com.ixvonia.simbox.view.dialog.numbertag

import android.content.Context

import com.ixvonia.simbox.bean.NumTagModule
import com.ixvonia.simbox.business.numbertag.bean.NumTag

object NumberTagDialogUtil {
    /**
     * Being in an object, this keeps the sheet and its context reachable until the next show call
     * or destroyTagDialog replaces it.
     */
    private var dialog: NumberTagBottomSheetDialog? = null

    fun showNumberTagBottomDialog(ctx: Context, items: List<NumTag>, type: Int, selectTag: String?, isCustom: Int, selectTagNum: Int?, listener: NumberTagBottomSheetDialog.OnItemClickListener?): NumberTagBottomSheetDialog {
        if (dialog != null ) {
            dialog!!.dismiss()
            dialog = null
        }
        // A null selectTagNum is passed on as 0.
        if (selectTagNum == null) {
            dialog = NumberTagBottomSheetDialog(ctx,items,type, selectTag,isCustom,0,listener)
        } else {
            dialog = NumberTagBottomSheetDialog(ctx,items, type,selectTag,isCustom,selectTagNum,listener)
        }

        return dialog as NumberTagBottomSheetDialog
    }



    /**
     * Variant taking nullable items and a NumTagModule selection, with no isCustom argument.
     */
    fun showNumberTagBottomDialog(ctx: Context, items: List<NumTag>?, type: Int, selectTag: NumTagModule?, selectTagNum: Int?, listener: NumberTagBottomSheetDialog.OnItemClickListener?): NumberTagBottomSheetDialog {
        if (dialog != null ) {
            dialog!!.dismiss()
            dialog = null
        }
        if (selectTagNum == null) {
            dialog = NumberTagBottomSheetDialog(ctx,items,type, selectTag,0,listener)
        } else {
            dialog = NumberTagBottomSheetDialog(ctx,items, type,selectTag,selectTagNum,listener)
        }

        return dialog as NumberTagBottomSheetDialog
    }

    fun destroyTagDialog() {
        if (dialog != null ) {
            dialog!!.dismiss()
            dialog = null
        }
    }
    
    /**
     * Returns the shown dialog so the caller can query or dismiss it later.
     */
    fun showAddTagDialog(ctx: Context, listener: AddCustomTagDialog.AddCustomTagListener? = null):AddCustomTagDialog {
        val addTagDialog = AddCustomTagDialog(ctx,listener)
        addTagDialog.show();
        return addTagDialog
    }

    /**
     * Nothing is returned, so only the dialog's own buttons can close it.
     */
    fun showDeletTagDialog(ctx: Context, listener: DeleteTagDialog.DeleteTagListener? = null) {
        val dailog = DeleteTagDialog(ctx, listener)
        dailog.show();
    }
}

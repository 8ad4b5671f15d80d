/*
 * Collects a contact name and phone number in a dialog, either for a new contact or prefilled from
 * an existing ShipDetail, and passes a checked ShipDetail to a callback. A single instance,
 * created lazily, owns the current CustomDialog. createDialog replaces any showing dialog through
 * createNewDialog, shows the new one and wires up the save button. The save handler checks the
 * name first and the phone second, and it closes the dialog and calls back only when both checks
 * pass.
 */
package com.fenvalin.activity.suborder;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvalin.OperationUtils.Interface.CallBackHandleInterface;
import com.fenvalin.R;
import com.fenvalin.Utils.RegUtils;
import com.fenvalin.bean.ShipDetail;
import com.sydaria.view.dialog.CustomDialog;

/**
 * 描述: 添加联系人Dialog
 */
public class ContactDialog {

    private static ContactDialog Instance = null;

    private CustomDialog dialog;

    /**
     * The method is synchronized, so concurrent first calls cannot build two instances.
     */
    public static final synchronized ContactDialog getInstance(){
        if (Instance==null){
            Instance = new ContactDialog();
        }

        return Instance;
    }

    private ContactDialog(){
    }

    public final synchronized void createDialog(final Context context, final ShipDetail t, final CallBackHandleInterface<ShipDetail> callback) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.dialog_contact, null);
        final EditText shipcontact_name = (EditText) convertView.findViewById(R.id.shipcontact_name);
        final EditText shipcontact_phone = (EditText) convertView.findViewById(R.id.shipcontact_phone);
        TextView shipcontact_save = (TextView) convertView.findViewById(R.id.shipcontact_save);

        /*关闭正在显示的Dialog并创建新的Dialog实例*/
        createNewDialog(context);
        dialog.setContentView(convertView);
        // The dialog is shown before the fields are prefilled; the EditText references are already
        // bound, so setText still reaches the visible views.
        showDialog();

        if (t != null) {
            shipcontact_name.setText(t.getUsername());
            shipcontact_phone.setText(t.getPhone());
        }

        shipcontact_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShipDetail detail = new ShipDetail();
                if (t != null) {
                    // When editing, cloning into a fresh object carries over t's other fields; the
                    // name and phone are then overwritten with the trimmed inputs.
                    detail.cloneShipDetail(t,true);
                }

                detail.setUsername(shipcontact_name.getText().toString().trim());
                detail.setPhone(shipcontact_phone.getText().toString().trim());

                //数据合理性检查
                if (RegUtils.CheckStringToNull(detail.getUsername())) {
                    Toast.makeText(context, "输入联系人", Toast.LENGTH_SHORT).show();
                    shipcontact_name.requestFocus();
                } else if (RegUtils.CheckStringToNull(detail.getPhone())) {
                    Toast.makeText(context, "输入联系电话", Toast.LENGTH_SHORT).show();
                    shipcontact_phone.requestFocus();
                } else if (detail.getPhone().length() == 11
                        && detail.getPhone().matches("[1][3578]\\d{9}")) {
                    // The regex needs a 1, then 3, 5, 7 or 8, then nine digits, 11 characters in
                    // all; for example an 11-digit value starting 13 passes, while one starting 12
                    // falls to the else branch.
                    Instance.disMiss();
                    if (callback != null) {
                        if (t==null){
                            // The second argument is 11 when no ShipDetail was passed in, and 10
                            // when an existing one was edited.
                            callback.callBack(detail,11);
                        }else
                            callback.callBack(detail,10);
                    }
                } else {
                    Toast.makeText(context, "联系电话不合法", Toast.LENGTH_SHORT).show();
                    // Only the rejected phone is cleared; the name the user typed stays in its
                    // field.
                    shipcontact_phone.setText("");
                    shipcontact_phone.requestFocus();
                }
            }
        });

    }

    private void createNewDialog(Context conext){

        // Any showing dialog is closed before the field is overwritten, so no dialog stays on
        // screen without a reference to it.
        if (isShow()) disMiss();
        dialog = new CustomDialog(conext, R.style.Theme_dialog_Alert);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Only the dialog still held in the field clears it. If an older dialog's
                // dismissal is reported after a replacement was created, the new dialog stays
                // referenced.
                if (dialog == d) dialog = null;
            }
        });

    }

    private boolean isShow(){
        return null!=dialog&&dialog.isShowing();
    }

    private void showDialog(){
        if (null!=dialog)
            dialog.show();
    }

    private void disMiss(){
        if (isShow())
            dialog.dismiss();
    }

}

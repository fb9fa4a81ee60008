/*
 * Decides whether the app may draw over other apps and, if not, shows a non-cancellable dialog
 * that leads the user to a settings page for that permission. Below API 23, hasOverlayPermission
 * asks the first matching vendor checker (D, then C, B, E, chosen through RomDetector). Otherwise
 * it calls Settings.canDrawOverlays by reflection. showPermissionGuide picks the matching guide
 * flow in the same way. Every guide flow shows the same tip dialog and acts only on the positive
 * button, either by calling the vendor's applyPermission or by opening the overlay settings screen
 * for this package. The shared instance owns at most one tip dialog, and a new tip dismisses a
 * showing one first.
 */
package com.ms.android.mobile.secure.lock.permission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.ms.android.mobile.secure.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OverlayPermissionHelper {

    /**
     * Volatile is what makes the double-checked locking in getInstance work: a thread passing the
     * first null check sees a fully constructed object.
     */
    private static volatile OverlayPermissionHelper instance;
    /**
     * The tip dialog this helper currently owns; showTipDialog replaces it on every call.
     */
    private Dialog dialog;

    public static OverlayPermissionHelper getInstance(){
        if (instance == null){
            synchronized (OverlayPermissionHelper.class){
                if (instance == null){
                    instance = new OverlayPermissionHelper();
                }
            }
        }
        return instance;
    }

    /** 显示提示权限引导框 */
    private void showPermissionTip(Context context,
            final OnPermissionResultListener listener) {
        String msg = context.getResources().getString(
                R.string.permission_float_dialogtip_message);
        showTipDialog(context, msg, listener);
    }

    /** 弹出提示引导框 */
    private void showTipDialog(final Context context, String msg,
            final OnPermissionResultListener listener) {
        // Dismissing the old tip first keeps at most one of this helper's tips on screen when
        // guide flows run back to back.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        // Not cancellable, so back presses and outside touches cannot close it. Only the two
        // buttons resolve it, and each reports to the listener (true or false) before dismissing.
        dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("")
                .setMessage(msg)
                .setPositiveButton(
                        context.getResources().getString(
                                R.string.permission_float_dialogtip_btn_open),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // 点击后进入权限管理页面
                                listener.onResult(true);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(
                        context.getResources().getString(
                                R.string.permission_float_dialogtip_btn_notopen),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // 点击取消，无操作
                                listener.onResult(false);
                                dialog.dismiss();
                            }
                        }).create();

        dialog.show();
    }

    /** b图rom版本检测 */
    private boolean checkRomB(Context context) {
        return RomCheckerB.hasPermission(context);
    }

    /** d图rom版本检测 */
    private boolean checkRomD(Context context) {
        return RomCheckerD.hasPermission(context);
    }

    /** c图rom版本检测 */
    private boolean checkRomC(Context context) {
        return RomCheckerC.hasPermission(context);
    }
    
    private boolean checkRomE(Context context) {
        return RomCheckerE.hasPermission(context);
    }

    private boolean checkCanDrawOverlays(Context context) {
        // Starts at true, so the method reports the permission as granted below API 23 on non-C
        // devices, and also when the reflective lookup or call throws.
        Boolean result = true;
        // A C ROM is checked by its vendor checker at every API level, including 23 and above.
        if (RomDetector.isRomC()) {
            result = checkRomC(context);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Method method;
                try {
                    // The method is looked up by name at run time, so any lookup or invoke failure
                    // is swallowed and leaves result at true.
                    method = Settings.class.getDeclaredMethod(
                            "canDrawOverlays", Context.class);
                    // canDrawOverlays is static, so invoke takes null as its target.
                    result = (Boolean) method.invoke(null, context);
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    /** 点击引导框后的各种rom打开权限管理引导方法 */
    private void guideRomE(final Context context) {
        // 显示提示框，点击后就跳转到相应的权限管理界面
        showPermissionTip(context, new OnPermissionResultListener() {

            @Override
            public void onResult(boolean result) {
                if (result) {
                    RomCheckerE.applyPermission(context);
                }
            }
        });
    }

    /** 点击引导框后的b图rom打开权限管理引导方法 */
    private void guideRomB(final Context context) {
        // 显示提示框，点击后就跳转到相应的权限管理界面
        showPermissionTip(context, new OnPermissionResultListener() {

            @Override
            public void onResult(boolean result) {
                if (result) {
                    RomCheckerB.applyPermission(context);
                }
            }
        });
    }

    /** 点击引导框后的c图rom打开权限管理引导方法 */
    private void guideRomC(final Context context) {
        // 显示提示框，点击后就跳转到相应的权限管理界面
        showPermissionTip(context, new OnPermissionResultListener() {

            @Override
            public void onResult(boolean result) {
                if (result) {
                    RomCheckerC.applyPermission(context);
                }
            }
        });
    }

    /** 点击引导框后的d图rom打开权限管理引导方法 */
    private void guideRomD(final Context context) {
        // 显示提示框，点击后就跳转到相应的权限管理界面
        showPermissionTip(context, new OnPermissionResultListener() {

            @Override
            public void onResult(boolean result) {
                if (result) {
                    RomCheckerD.applyPermission(context);
                }
            }
        });
    }

    /** 点击引导框后原生的rom打开权限管理引导方法 */
    private void guideOverlaySettings(final Context context) {
        // Mirrors checkCanDrawOverlays: a C ROM always gets the C guide, whatever the API level.
        if (RomDetector.isRomC()) {
            guideRomC(context);
        } else {
            // Below API 23 on other ROMs this shows no dialog at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 显示提示框，点击后就跳转到相应的权限管理界面
                showPermissionTip(context, new OnPermissionResultListener() {

                    @Override
                    public void onResult(boolean result) {
                        if (result)
                            try {
                                // The action string is read from the Settings field by reflection;
                                // any failure here means the tap silently opens nothing.
                                Field field = Settings.class
                                        .getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                                Intent intent = new Intent(field.get(null)
                                        .toString());
                                // NEW_TASK lets the call work when context is not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The package URI makes the settings screen open on this app's own
                                // entry.
                                intent.setData(Uri.parse("package:"
                                        + context.getPackageName()));
                                context.startActivity(intent);
                            } catch (Exception ignored) {
                            }
                    }
                });
            }

        }
    }

    /** 主动弹出权限申请框 */
    public void requestPermission(final Context context) {
        // The dialog appears only when the check fails, so calling this with the permission
        // already granted does nothing.
        if (!hasOverlayPermission(context)) {
            showPermissionGuide(context);
        }
    }

    /** 是否已经申请了权限 */
    public boolean hasOverlayPermission(Context context) {
        // The vendor checks apply only below API 23, and the first matching ROM decides. Unmatched
        // devices, and every device on API 23 and above, fall through to checkCanDrawOverlays.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomDetector.isRomD()) {
                return checkRomD(context);
            }

            if (RomDetector.isRomC()) {
                return checkRomC(context);
            }

            if (RomDetector.isRomB()) {
                return checkRomB(context);
            }

            if (RomDetector.isRomE()) {
                return checkRomE(context);
            }
        }
        return checkCanDrawOverlays(context);
    }

    /** 显示引导框的区分rom */
    public void showPermissionGuide(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomDetector.isRomD()) {
                guideRomD(context);
            } else if (RomDetector.isRomC()) {
                guideRomC(context);
            } else if (RomDetector.isRomB()) {
                guideRomB(context);
            } else if (RomDetector.isRomE()) {
                guideRomE(context);
            }
        }

        // This runs after any vendor branch. When it also shows a tip (on a C ROM, or on API 23
        // and above), that tip replaces any vendor tip just shown, because showTipDialog dismisses
        // the open one.
        guideOverlaySettings(context);
    }

    /**
     * Callback that receives true for the positive button and false for the negative one.
     */
    private interface OnPermissionResultListener {

        void onResult(boolean result);
    }

}

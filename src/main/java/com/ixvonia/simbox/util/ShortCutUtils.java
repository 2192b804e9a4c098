/*
 * Pins launcher shortcuts that open ContactDetail2Activity for a contact, passing the tag id and
 * IMSI as extras, and removes them again. addShortcut is the entry point: on O and above it goes
 * through addShortCutCompact, and below O it broadcasts the legacy install intent. The pin paths
 * use the contact's rowid as the shortcut id. removeShortcut disables that same id, which is why
 * the pin paths re-enable it before requesting a pin. The icon comes from the contact's header
 * string, decoded and scaled to 142×142, or falls back to the avatar resource. Each pin request
 * carries a broadcast PendingIntent to ShortcutReceiver holding the success code.
 */
package com.ixvonia.simbox.util;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.R;
import com.ixvonia.simbox.entity.ContactEntity;
import com.ixvonia.simbox.receiver.ShortcutReceiver;
import com.ixvonia.simbox.repository.ContactRepository;
import com.ixvonia.simbox.view.activity.ContactDetail2Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShortCutUtils {

    public static final String SHORTCUT_KEY = "SHORTCUT_SUCCESSED";
    /**
     * requestPinShortcut fires its callback only after the user pins the shortcut, so on that path
     * ShortcutReceiver sees this value and shows the success toast.
     */
    public static final int SHORTCUT_SUCCESSED = 9527;

    /**
     * 添加快捷方式
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void addShortCut(Context context, int tagId, String imsi) {
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        // When the launcher cannot pin, the method returns without any feedback.
        if (shortcutManager.isRequestPinShortcutSupported()) {
            ContactEntity contactEntity = ContactRepository.getInstance().getContactEntity(tagId);
            Intent openDetailIntent = new Intent(context, ContactDetail2Activity.class);
            openDetailIntent.setAction(Intent.ACTION_VIEW);
            openDetailIntent.putExtra(ContactDetail2Activity.Companion.getTAGID(), tagId);
            openDetailIntent.putExtra("imsi", imsi);

            Icon icon;
            if (contactEntity.getHeader() != null) {
                // A header that decodes to null falls back to the avatar resource, the same as
                // having no header at all.
                Bitmap bitmap = BitmapAndStringUtils.convertStringToIcon(contactEntity.getHeader());
                if (bitmap != null) {
                    // With an adaptive bitmap the launcher may mask and crop the outer area of the
                    // 142×142 image.
                    icon = Icon.createWithAdaptiveBitmap(Bitmap.createScaledBitmap(bitmap, 142, 142, true));
                } else {
                    icon = Icon.createWithResource(context, R.mipmap.avatar);
                }

            } else {
                icon = Icon.createWithResource(context, R.mipmap.avatar);
            }

            // The id is the contact's rowid as text (rowid 15 gives "15"); removeShortcut rebuilds
            // the same string to find it.
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, String.valueOf(contactEntity.getRowid()))
                    .setIcon(icon)
                    .setShortLabel(contactEntity.getContactName())
                    .setIntent(openDetailIntent)
                    .build();

            Intent shortcutCallBackIntent = new Intent(context, ShortcutReceiver.class);
            shortcutCallBackIntent.putExtra(SHORTCUT_KEY, SHORTCUT_SUCCESSED);
            // Request code 0 with FLAG_UPDATE_CURRENT means every call shares one PendingIntent,
            // and the latest extras replace earlier ones.
            PendingIntent successCallBackIntent = PendingIntent.getBroadcast(context, 0,
                    shortcutCallBackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // removeShortcut disables the pinned shortcut, and a disabled id cannot be pinned again.
            shortcutManager.enableShortcuts(Collections.singletonList(shortcutInfo.getId()));
            // Returns at once; the launcher then asks the user to confirm, and the callback fires
            // only if the pin goes ahead.
            shortcutManager.requestPinShortcut(shortcutInfo, successCallBackIntent.getIntentSender());
        }
    }

    /**
     * 通过兼容库添加快捷方式
     */
    public static void addShortCutCompact(Context context, int tagId, String imsi) {
        // Unlike addShortCut, an unsupported launcher is logged here instead of being silently
        // skipped.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            ContactEntity contactEntity = ContactRepository.getInstance().getContactEntity(tagId);
            Intent openDetailIntent = new Intent(context, ContactDetail2Activity.class);
            openDetailIntent.setAction(Intent.ACTION_VIEW);
            openDetailIntent.putExtra(ContactDetail2Activity.Companion.getTAGID(), tagId);
            openDetailIntent.putExtra("imsi", imsi);

            IconCompat icon;
            if (contactEntity.getHeader() != null) {
                Bitmap bitmap = BitmapAndStringUtils.convertStringToIcon(contactEntity.getHeader());
                if (bitmap != null) {
                    icon = IconCompat.createWithAdaptiveBitmap(Bitmap.createScaledBitmap(bitmap, 142, 142, true));
                } else {
                    icon = IconCompat.createWithResource(context, R.mipmap.avatar);
                }
            } else {
                icon = IconCompat.createWithResource(context, R.mipmap.avatar);
            }

            ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, String.valueOf(contactEntity.getRowid()))
                    .setIcon(icon)
                    .setShortLabel(contactEntity.getContactName())
                    .setIntent(openDetailIntent)
                    .build();

            Intent shortcutCallBackIntent = new Intent(context, ShortcutReceiver.class);
            shortcutCallBackIntent.putExtra(SHORTCUT_KEY, SHORTCUT_SUCCESSED);
            PendingIntent successCallBackIntent = PendingIntent.getBroadcast(context, 0,
                    shortcutCallBackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The platform ShortcutManager is only touched on O and above; the id is re-enabled
            // there in case removeShortcut disabled it earlier.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getSystemService(ShortcutManager.class).enableShortcuts(Collections.singletonList(shortcutInfo.getId()));
            }
            ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, successCallBackIntent.getIntentSender());
        } else {
            Timber.e("无权限");
        }
    }

    /**
     * 添加launcher快捷方式
     */
    public static void addShortcut(Context context, int contactId, String imsi) {
        try {
            // Exceptions from either branch are caught and shown as the failure toast; on O and
            // above, the success toast comes only from ShortcutReceiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                addShortCutCompact(context, contactId, imsi);
            } else {
                ContactEntity contactEntity = ContactRepository.getInstance().getContactEntity(contactId);


                // The legacy path sends a broadcast to whichever launcher handles this action and
                // gets no result back.
                Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                // 快捷方式名称
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, contactEntity.getContactName());
                // 不重复添加
                shortcut.putExtra("duplicate", false);
                if (contactEntity.getHeader() != null) {
                    Bitmap bitmap = BitmapAndStringUtils.convertStringToIcon(contactEntity.getHeader());
                    if (bitmap != null) {
                        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createScaledBitmap(bitmap, 142, 142, true));
                    } else {
                        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.mipmap.avatar);
                        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
                    }

                } else {
                    Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.mipmap.avatar);
                    shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
                }

                //快捷方式的动作
                Intent intent = new Intent();
                ComponentName comp = new ComponentName(context.getPackageName(), ContactDetail2Activity.class.getName());
                intent.setComponent(comp);
                // An explicit component plus ACTION_MAIN opens the detail screen, and
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance and clears the activities
                // above it.
                intent.setAction(Intent.ACTION_MAIN);
                intent.putExtra(ContactDetail2Activity.Companion.getTAGID(), contactId);
                intent.putExtra("imsi", imsi);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // 动作
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

                // 发送广播
                context.sendBroadcast(shortcut);

                // Shown straight after sending, since the broadcast gives no confirmation that the
                // launcher added the shortcut.
                ToastUtils.makeToastOnUIShort(context.getString(R.string.shortcut_successed));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.makeToastOnUIShort(context.getString(R.string.shortcut_failed));
        }

    }

    /**
     * 删除 launcher 快捷方式
     */
    public static void removeShortcut(Context context, int contactId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and above, this removes the dynamic shortcut and disables the pinned shortcut
                // whose id is the contact's rowid, and only where pinning is supported.
                if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                    ContactEntity contactEntity = ContactRepository.getInstance().getContactEntity(contactId);
                    ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                    List<String> removeIds = new ArrayList<>();
                    // Builds the id the same way as the pin paths, so rowid 15 removes and
                    // disables "15".
                    removeIds.add(String.valueOf(contactEntity.getRowid()));
                    shortcutManager.removeDynamicShortcuts(removeIds);
                    // A disabled pinned shortcut stays on the home screen but can no longer be
                    // launched, which is why both pin paths call enableShortcuts first.
                    shortcutManager.disableShortcuts(removeIds);
                }
            } else {
                ContactEntity contactEntity = ContactRepository.getInstance().getContactEntity(contactId);
                // The legacy uninstall broadcast identifies the shortcut by its name and intent
                // extras.
                Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
                // 快捷方式名称
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, contactEntity.getContactName());
                Intent shortcutIntent=new Intent(context,ContactDetail2Activity.class).setAction(Intent.ACTION_MAIN);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                // 发送广播
                context.sendBroadcast(shortcut);
            }
        } catch (Exception e) {
            // Failures are only printed; unlike addShortcut, no toast is shown.
            e.printStackTrace();
        }
    }

}

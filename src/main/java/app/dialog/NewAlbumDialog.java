/*
 * Builds the dialog that asks for a new album name and, when a second storage volume is usable,
 * lets the user choose between phone storage and that volume. createContentView wires the storage
 * rows, the name field's length and character checks, and the buttons; onClick then turns the name
 * and storage choice into an absolute album path. isPhoneStorage and path are written during view
 * creation or by the storage rows and read on confirm. Duplicate paths are rejected here, and an
 * accepted path goes to AlbumDialogListener.onConfirm.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.lb.library.FileDeleteUtil;
import com.lb.library.SearchEditUtils;
import com.lb.library.ToastUtil;

import app.core.base.theme.ThemeManager;
import app.gallery.album.GalleryAlbums;
import app.common.FilePaths;
import app.common.MediaTypeUtils;
import app.common.StringUtil;
import app.permission.PermissionHelper;

import java.io.File;
import java.util.List;

import photo.view.hd.gallery.R;

public class NewAlbumDialog extends BaseDialog implements View.OnClickListener {
   private final AlbumDialogListener listener;
   private EditText nameEdit;
   private ColorImageView phoneCheckView, sdcardCheckView;
   /**
    * Starts true, so when the storage selector is hidden the album is always placed by
    * MediaTypeUtils.getAlbumDirectory.
    */
   private boolean isPhoneStorage = true;
   /**
    * Root of the second storage path, set only when the selector is shown; it is read only when
    * the SD row was chosen, which cannot happen otherwise.
    */
   private String path;

   public NewAlbumDialog(Context context, AlbumDialogListener listener) {
      super(context);
      this.listener = listener;
   }

   @Override
   protected View createContentView() {
      View view = LayoutInflater.from(context).inflate(R.layout.dialog_new_album, null);
      View pathView = view.findViewById(R.id.select_path_view);
      List<String> paths = FileDeleteUtil.getStoragePaths(context);
      // The selector needs at least two storage roots, and on API 30 and above all-files access as
      // well; otherwise it is hidden and the check views stay null.
      if (paths.size() < 2 || (Build.VERSION.SDK_INT >= 30 && !PermissionHelper.hasAllFilesAccess())) {
         pathView.setVisibility(View.GONE);
      } else {
         // Index 0 is shown as phone storage and index 1 as SD card, each labelled with the size
         // from getStorageInfo.
         path = paths.get(1);
         FileDeleteUtil.StorageInfo p1 = FileDeleteUtil.getStorageInfo(paths.get(0));
         FileDeleteUtil.StorageInfo p2 = FileDeleteUtil.getStorageInfo(paths.get(1));
         pathView.findViewById(R.id.phone_layout).setOnClickListener(this);
         pathView.findViewById(R.id.sdcard_layout).setOnClickListener(this);
         TextView phoneText = pathView.findViewById(R.id.phone_text);
         phoneCheckView = pathView.findViewById(R.id.phone_checked);
         phoneText.setText(context.getString(R.string.phone_storage, Formatter.formatFileSize(context, p1.size)));
         phoneCheckView.setSelected(true);
         phoneCheckView.setTinted(true);
         TextView sdcardText = pathView.findViewById(R.id.sdcard_text);
         sdcardCheckView = pathView.findViewById(R.id.sdcard_checked);
         sdcardCheckView.setTinted(false);
         sdcardText.setText(context.getString(R.string.sdcard_storage, Formatter.formatFileSize(context, p2.size)));
      }
      nameEdit = view.findViewById(R.id.dialog_edittext);
      nameEdit.setHighlightColor((ThemeManager.getInstance().getCurrentTheme().isDarkTheme() ? nameEdit.getResources().getColor(R.color.edit_text_height_hint_night) : nameEdit.getResources().getColor(R.color.edit_text_height_hint_day)));
      nameEdit.addTextChangedListener(new TextWatcher() {
         private CharSequence lastText;

         public void onTextChanged(CharSequence s, int start, int deleteNum, int afterCount) {
            lastText = s;
         }

         public void beforeTextChanged(CharSequence s, int start, int deleteNum, int afterCount) {
         }

         // The length filter below allows 121 characters, so this trims the 121st back to 120:
         // with the cursor at 121, the character from 120 up to the selection end is deleted and
         // the cursor moves to the end. A cursor at 0 is skipped because there is no character
         // before it.
         public void afterTextChanged(Editable editable) {
            int selEndIndex = nameEdit.getSelectionStart();
            int selEndIndex2 = nameEdit.getSelectionEnd();
            if (lastText.length() > 120 && selEndIndex != 0) {
               ToastUtil.show(context, R.string.rename_max_length);
               editable.delete(selEndIndex - 1, selEndIndex2);
               nameEdit.setText(editable);
               nameEdit.setSelection(editable.length());
            }
         }
      });
      nameEdit.setFilters(new InputFilter[]{
              new InputFilter.LengthFilter(121),
              new InputFilter() {
                 // A non-empty result from replaceIllegalChars rejects the whole inserted chunk by
                 // returning "" and shows that result in a toast; a null or empty result returns
                 // null, which keeps the input unchanged.
                 public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dStart, int dEnd) {
                    String tmp = StringUtil.replaceIllegalChars(charSequence.toString());
                    if (tmp == null || "".equals(tmp)) {
                       return null;
                    } else {
                       ToastUtil.show(context, String.format(context.getString(R.string.rename_input_fliter), tmp));
                       return "";
                    }
                 }
              }
      });

      // listener is dereferenced without a check here, so it must be non-null by the time the
      // content view is built.
      listener.onEditTextReady(nameEdit);

      view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
      view.findViewById(R.id.dialog_cancel).setOnClickListener(this);

      // Hides the keyboard on any dismissal, whether from cancel, from the listener after confirm,
      // or from outside.
      setOnDismissListener(new DialogInterface.OnDismissListener() {
         public void onDismiss(DialogInterface dialogInterface) {
            SearchEditUtils.hideSoftInput(nameEdit, context);
         }
      });
      return view;
   }

   @Override
   protected boolean isAdjustResize() {
      return true;
   }

   /**
    * Confirm does not dismiss the dialog; the listener receives the dialog and decides. The
    * storage rows only have click listeners when the selector is visible, so the check views are
    * non-null whenever those branches run.
    */
   public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.dialog_confirm) {
         if (listener != null) {
            String name = nameEdit.getText().toString();
            // The trim is used only for the emptiness test; the untrimmed name goes into the path.
            if (TextUtils.isEmpty(name.trim())) {
               ToastUtil.show(context, R.string.new_album_name);
            } else {
               // For the SD choice the path is built by concatenation; for example, if path were
               // "/storage/X" and getAlbumRelativePath returned "/Pictures", the name "Trip" gives
               // "/storage/X/Pictures/Trip".
               String str = isPhoneStorage ? MediaTypeUtils.getAlbumDirectory(name).getAbsolutePath() : (path + FilePaths.getAlbumRelativePath() + File.separator + name);
               // An existing album at the same path keeps the dialog open with a toast, and
               // onConfirm is not called.
               if (GalleryAlbums.containsAlbumPath(str)) {
                  ToastUtil.show(context, R.string.already_exists);
               } else {
                  listener.onConfirm(this, str);
               }
            }
         }
      } else if (id == R.id.dialog_cancel) {
         // Any exception from dismiss is swallowed, so cancel never throws.
         try {
            dismiss();
         } catch (Exception ignored) {
         }
      } else if (id == R.id.phone_layout) {
         phoneCheckView.setSelected(true);
         phoneCheckView.setTinted(true);
         sdcardCheckView.setSelected(false);
         sdcardCheckView.setTinted(false);
         isPhoneStorage = true;
      } else if (id == R.id.sdcard_layout) {
         phoneCheckView.setSelected(false);
         phoneCheckView.setTinted(false);
         sdcardCheckView.setSelected(true);
         sdcardCheckView.setTinted(true);
         isPhoneStorage = false;
      }
   }

   /**
    * The dialog's callbacks: onEditTextReady runs during view creation with the name field, and
    * onConfirm runs with a new, non-empty album path.
    */
   public interface AlbumDialogListener {
      void onEditTextReady(EditText editText);

      void onConfirm(Dialog dialog, String str);
   }
}

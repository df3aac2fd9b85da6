/*
 * Shows one supply ticket passed in the "ticket_data" extra, together with the farmer text, and
 * lets the user save a JPEG screenshot of the screen from a popup menu. initializeHeader binds the
 * label views and the navigation, and initializeValues fills in the ticket fields and wires the
 * capture menu. showCustomDialog reports the saved path or an error, and its OK button closes the
 * activity.
 */
package com.valtefen.kisaan2.net.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.utils.LocaleHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class PrintSupplyTicket extends Activity {

  /**
   * Label views, which take the text before the dash of each ticket line.
   */
  private TextView t_no, issu_Type, f_TN, status_label, issue_Date, dis_Date, spl_Des, supply_Mode;
  /**
   * Value views, which take the text after the first dash of each ticket line.
   */
  private TextView _tno, _issuType, _fTN, _status, _issueDate, _disDate, _splDes, _supplyMode;
  private String[] tno, issuType = null, fTN = null, status = null, issueDate = null, disDate = null,
      splDes = null, supplyMode = null, value = null;
  private ImageView home, back, menu_action;
  private TextView header, data;
  private String farmer_data = null, ticket_data = null;

  File file;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.print_supply_ticket);
    initializeHeader();
    initializeValues();
  }

  private void initializeHeader() {
    header = findViewById(R.id.header_add);
    t_no = findViewById(R.id.tno);
    issu_Type = findViewById(R.id.issuType);
    f_TN = findViewById(R.id.ftn);
    status_label = findViewById(R.id.status);
    issue_Date = findViewById(R.id.issueDate);
    dis_Date = findViewById(R.id.disDate);
    spl_Des = findViewById(R.id.splDes);
    supply_Mode = findViewById(R.id.supplyMode);
    _tno = findViewById(R.id.tno_value);
    _issuType = findViewById(R.id.value_issuType);
    _fTN = findViewById(R.id.value_ftn);
    _status = findViewById(R.id.value_status);
    _issueDate = findViewById(R.id.value_issueDate);
    _disDate = findViewById(R.id.value_disDate);
    _splDes = findViewById(R.id.value_splDes);
    _supplyMode = findViewById(R.id.value_supplyMode);
    header.setText(getString(R.string.supply_ticket));
    home = findViewById(R.id.kisaan_pic);
    back = findViewById(R.id.back);
    // Home returns to MainActivity with CLEAR_TOP, closing this screen and any others above an
    // existing MainActivity.
    home.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (v.equals(home)) {
          Intent intent = new Intent(PrintSupplyTicket.this, MainActivity.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
        }
      }
    });
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (v.equals(back)) {
          finish();
        }
      }
    });

  }

  @Override
  protected void attachBaseContext(Context newBase) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      super.attachBaseContext(LocaleHelper.onAttach(newBase));
    } else {
      super.attachBaseContext(newBase);
    }
  }

  private void initializeValues() {
    data = this.findViewById(R.id.farmerData);
    menu_action = findViewById(R.id.menu_action);
    menu_action.setVisibility(View.VISIBLE);
    menu_action.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        PopupMenu popupMenu = new PopupMenu(PrintSupplyTicket.this, menu_action);
        popupMenu.getMenuInflater().inflate(R.menu.menu_capture, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(MenuItem menuItem) {
            // Captures the whole window from the root view's drawing cache. createBitmap makes a
            // copy, so the image survives the cache being disabled on the next line.
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // JPEG quality 40 keeps the saved file small at the cost of image detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

            // Epoch milliseconds prefix the file name so that each capture gets its own file, for
            // example "1234567890123msugar.jpg".
            String timeStamp = String.valueOf(new Date().getTime());
            File externalStorage = Environment.getExternalStorageDirectory();
            File fpoPath = new File(externalStorage, "Android/data/com.valtefen.kisaan.net" + "/msugar/");
            // Creates any missing parent folders. Its result is not checked; a folder that can't
            // be created shows up as an IOException when the stream is opened.
            fpoPath.mkdirs();
            File destination = new File(fpoPath, timeStamp + "msugar.jpg");

            try {
              FileOutputStream outputStream = new FileOutputStream(destination);
              outputStream.write(bytes.toByteArray());
              outputStream.close();
              outputStream.flush();
            } catch (IOException e) {
              e.printStackTrace();
              showCustomDialog(getString(R.string.exception_err));
              return true;
            }

            String path = getString(R.string.capture_image) + " - (  " + destination.toString() + " )";
            showCustomDialog(path);

            return true;
          }
        });
        popupMenu.show();
      }
    });
    Intent intent = getIntent();
    try {

      farmer_data = intent.getStringExtra("farmer_data");
      ticket_data = intent.getStringExtra("ticket_data");

      // The ticket text must hold at least eight lines, split on the platform line separator, each
      // shaped like "label-value". Splitting on "-" cuts a value that contains a dash: "Issue
      // Date-12-03-2022" shows only "12".
      value = ticket_data.split(System.getProperty("line.separator"));
      tno = value[0].split("-");
      issuType = value[1].split("-");
      fTN = value[2].split("-");
      status = value[3].split("-");
      issueDate = value[4].split("-");
      disDate = value[5].split("-");
      splDes = value[6].split("-");
      supplyMode = value[7].split("-");

      if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext().getApplicationContext()).
          getString("force_locale", "").contains("hi")) {
        t_no.setText(tno[0] + " : ");
        issu_Type.setText(issuType[0] + " : ");
        f_TN.setText(fTN[0] + " : ");
        status_label.setText(status[0] + " : ");
        issue_Date.setText(issueDate[0] + " : ");
        dis_Date.setText(disDate[0] + " : ");
        spl_Des.setText(splDes[0] + " : ");
        supply_Mode.setText(supplyMode[0] + " : ");
      } else {
        t_no.setText(tno[0] + " : ");
        issu_Type.setText(issuType[0] + " : ");
        f_TN.setText(fTN[0] + " : ");
        status_label.setText(status[0] + " : ");
        issue_Date.setText(issueDate[0] + " : ");
        dis_Date.setText(disDate[0] + " : ");
        spl_Des.setText(splDes[0] + " : ");
        supply_Mode.setText(supplyMode[0] + " : ");
      }
      _tno.setText(tno[1]);
      _issuType.setText(issuType[1]);
      _fTN.setText(fTN[1]);
      _status.setText(status[1]);
      _issueDate.setText(issueDate[1]);
      _disDate.setText(disDate[1]);
      _splDes.setText(splDes[1]);
      _supplyMode.setText(supplyMode[1]);
    } catch (Exception e) {
    }
    data.setText(farmer_data);
  }

  /**
   * Plain dialog without a title and with a transparent window background. Tapping outside
   * dismisses it and keeps the screen open; OK dismisses it and finishes the activity.
   */
  private void showCustomDialog(String path) {
    final Dialog builder = new Dialog(PrintSupplyTicket.this);
    builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
    LayoutInflater layoutInflater =
        (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View dialogView = layoutInflater.inflate(R.layout.dialog_ok, null, false);
    builder.setCanceledOnTouchOutside(true);
    builder.setContentView(dialogView);
    builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    TextView textView = builder.findViewById(R.id.txt_dialog_message);
    textView.setText(path);
    Button okButton = builder.findViewById(R.id.btn_ok);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        builder.dismiss();
        finish();
      }
    });
    builder.show();
  }

  /**
   * Back only finishes this activity, returning to whatever launched it.
   */
  @Override
  public void onBackPressed() {
    finish();
  }
}

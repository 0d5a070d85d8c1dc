/*
 * Public-services submenu with three icon-and-title rows. The first row opens a web page in a
 * viewer app. The second opens a dialog with a website row and a messaging row, and the third a
 * dialog with two report pages. Both dialogs are built the same way and stored in the dialog
 * field; their row listeners pass fixed targets to openUrl or to the messaging helper, which
 * checks whether the package is installed and otherwise opens its store listing.
 */
package com.prineria.mcity.batang;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import unnamed.AppUtils;
import unnamed.SubMenuAdapter;

public class MenuLayananPublicActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Icons are matched by index to titlesId in onCreate and to the cases in onItemClick, so all
     * three must keep the same order.
     */
    private int[] iconIds = {R.drawable.ic_epkb,R.drawable.ic_asp_kepegawaian, R.drawable.ic_retribusi};
    private SubMenuAdapter adapter;
    private ListView listView;

    Dialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sub_menu);
        getSupportActionBar().setTitle(getResources().getString(R.string.txt_public_services));

        listView = (ListView) findViewById(R.id.lv_sub_menu);
        listView.setOnItemClickListener(this);

        String[] titlesId = {"e-UJI", "Layanan Kependudukan","e-Retribusi"};
        adapter = new SubMenuAdapter(this, iconIds, titlesId);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // The position is the row index in the titlesId order; any other position does nothing.
       switch(position) {
           case 0 : { // uji
               Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                       Uri.parse("http://vehicle-test.example/"));
               startActivity(viewIntent);
           } break;

           case 1 : {
               showPopulationDialog();
           } break;

           case 2 : {
               showRetribusiDialog();
           } break;
           default : {
           } break;
       }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            case android.R.id.home : {
                onBackPressed();
                return true;
            }
            default : {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void showPopulationDialog() {
        // Each tap builds a new Dialog and replaces the reference in the field.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only outside touches are blocked from dismissing; the dialog stays cancelable by the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_layanan_penduduk);
        // Sets the animation style by editing the window's attribute object in place before show.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        RelativeLayout menuWebsite = (RelativeLayout) dialog.findViewById(R.id.menuWebsite);
        RelativeLayout menuSms = (RelativeLayout) dialog.findViewById(R.id.menuSMS);

        menuWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("http://civil-registry.example");
            }
        });
        menuSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsApp("+620000000000");
            }
        });
        dialog.show();
    }

    private void openWhatsApp(String noTelp) {
        String packageName = "com.whatsapp";

        // When the package is installed, opens its conversation screen directly by component, with
        // a chat id built from the number with separators stripped plus a fixed suffix. When it is
        // not installed, shows a toast and opens the store page for the package.
        if(isPackageInstalled(packageName)) {
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setComponent(new ComponentName(packageName, "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(noTelp) + "@s.whatsapp.net");
            startActivity(sendIntent);
        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            AppUtils.showShortToast(getApplicationContext(), "WhatsApp not Installed");
            startActivity(goToMarket);
        }
    }

    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        // getPackageInfo throws NameNotFoundException for an absent package; the catch leaves
        // installed false, so any lookup that does not throw counts as installed.
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed=  true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed ;
    }

    private void showRetribusiDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_retribusi);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // menuA opens the realisasi page and menuB opens the retribusi page, both on the same host
        // and port.
        RelativeLayout realisasi = (RelativeLayout) dialog.findViewById(R.id.menuA);
        RelativeLayout retribusi = (RelativeLayout) dialog.findViewById(R.id.menuB);
        realisasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("http://203.0.113.10:3030/ebase/realisasi.eb");
            }
        });
        retribusi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("http://203.0.113.10:3030/ebase/retribusi.eb");
            }
        });
        dialog.show();
    }
}

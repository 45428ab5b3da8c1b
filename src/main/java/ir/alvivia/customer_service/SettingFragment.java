/*
 * Settings screen offering logout, a manual update and a choice of request timeout. The timeout
 * spinner lists five Timeout options, preselects the one equal to the remote call's stored timeout
 * and stores each new choice. Logout drops the session, deletes the app's internal files and opens
 * the login action. Update starts UpdateService once the write-external-storage permission is
 * available, resuming from onRequestPermissionsResult when the permission has to be requested
 * first.
 */
package ir.alvivia.customer_service;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import ir.alvivia.common.basic.CsisFragment;
import ir.alvivia.common.basic.CsisRemoteCall;
import ir.alvivia.common.utility.CustomSnackBar;
import ir.alvivia.customer_service.update.UpdateService;

import java.io.File;

public class SettingFragment extends CsisFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static Fragment newInstance() {
        return new SettingFragment();
    }

    /**
     * Spinner entry: ArrayAdapter displays toString, so each label appears with a fixed suffix.
     * The value is in milliseconds, with 0 for the last option.
     */
    private class Timeout {
        String label;
        int value;

        public Timeout(String label, int value) {
            this.label = label;
            this.value = value;
        }

        @Override
        public String toString() {
            return label + " (حداکثر زمان پاسخ)";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting, null);
        v.findViewById(R.id.logout_button).setOnClickListener(this);
        v.findViewById(R.id.update_button).setOnClickListener(this);
        Spinner spinner = (Spinner) v.findViewById(R.id.timeout_spinner);
        Timeout[] timeoutArray = new Timeout[]{
                new Timeout("15 ثانیه", 15 * 1000),
                new Timeout("30 ثانیه", 30 * 1000),
                new Timeout("یک دقیقه", 60 * 1000),
                new Timeout("دو دقیقه", 120 * 1000),
                new Timeout("بی نهایت", 0),
        };
        spinner.setAdapter(new ArrayAdapter<Timeout>(getActivity(), R.layout.spinner_layout, timeoutArray));
        // For example, a stored timeout of 60,000 selects index 2, while a value matching no
        // option leaves the spinner at index 0.
        for (int i = 0; i < timeoutArray.length; i++)
            if (timeoutArray[i].value == ((CsisRemoteCall) getRemoteCall()).getTimeOut())
                spinner.setSelection(i);
        spinner.setOnItemSelectedListener(this);
        getActivity().setTitle(R.string.nav_settings);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout_button:
                CsisRemoteCall rc = (CsisRemoteCall) getRemoteCall();
                rc.removeSession();
                // Only top-level entries of the files directory are removed, since File.delete
                // does not remove a non-empty directory.
                File[] files = getActivity().getFilesDir().listFiles();
                for (File f : files)
                    f.delete();
                // The hosting activity is finished before the login screen starts, so back from
                // login does not return here.
                getActivity().finish();
                startActivity(new Intent("ir.alvivia.action.login"));
                break;
            case R.id.update_button:
                doUpdate();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // For example, position 1 stores 30,000 ms through the remote call.
        ArrayAdapter<Timeout> adapter = (ArrayAdapter<Timeout>) parent.getAdapter();
        ((CsisRemoteCall) getRemoteCall()).storeTimeout(adapter.getItem(position).value);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Request code that lets onRequestPermissionsResult recognise this permission request.
     */
    private final static int REQUEST_WRITE_EXTERNAL_STORAGE = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a single granted result retries the update; a denial leaves the update undone and
        // shows no message.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doUpdate();
            }
        }
    }

    /**
     * Returns true when writing is already allowed: below API 23 permissions are granted at
     * install, and otherwise the runtime grant is checked. If writing is not allowed, it asks for
     * the permission and returns false, so the caller waits for the result callback. When the
     * system advises a rationale, the request is made from a snackbar's OK action instead of
     * directly.
     */
    private boolean mayRequestWrite() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new CustomSnackBar(getActivity(), getView(), R.string.permission_rationale)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        public void onClick(View v) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
                        }
                    }).show();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
        }
        return false;
    }

    /**
     * Called from the update button and again after the permission is granted; the service starts
     * only when mayRequestWrite returns true.
     */
    public void doUpdate() {
        if (mayRequestWrite()) {
            Log.d(";;;;;;;@", "-2");
            Intent intent = new Intent(getContext(), UpdateService.class);
            getContext().startService(intent);
            Log.d(";;;;;;;@", "-1");
        }
    }
}

/*
 * Asks the server for the newest release of this app and, when it is newer than the installed
 * build, downloads it with the system DownloadManager and opens the package installer on it. Each
 * start command sends a GetLastRelease request, and the reply reaches callAdaptor through
 * callListener, which onDestroy cancels. callAdaptor enqueues the download and registers a
 * completion receiver, kept in the receiver field so that either the receiver itself or onDestroy
 * unregisters it. Before prompting, the file must carry this app's package name and signatures,
 * and a file that fails the check is deleted.
 */
package ir.alvivia.customer_service.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import ir.alvivia.common.basic.CsisCallAdaptor;
import ir.alvivia.common.basic.CsisService;
import ir.alvivia.common.communication.CancelableCallListenerProxy;
import ir.alvivia.common.communication.RequestBuilder;
import ir.alvivia.common.communication.RequestType;
import ir.alvivia.common.domains.ReleaseList;
import ir.alvivia.customer_service.R;

import java.io.File;
import java.net.URI;
import java.util.Arrays;

public class UpdateService extends CsisService {
    /**
     * Pending completion receiver, or null once it has unregistered itself; onDestroy unregisters
     * it only when it is non-null, because unregistering twice throws.
     */
    private BroadcastReceiver receiver;
    private CsisCallAdaptor<ReleaseList> callAdaptor = new CsisCallAdaptor<ReleaseList>(this) {
        @Override
        public void onComplete(ReleaseList data) {
            if (data.getList() != null && !data.getList().isEmpty()) {
                // The first entry is taken as the latest release; an empty or null list ends here
                // without any message.
                final ReleaseList.Release last = data.getList().get(0);

                // Compares versionCodes. With installed code 12, release 13 is downloaded and
                // release 12 shows the not-available toast. If the installed version can't be
                // read, getVersion gives -1, so any release numbered 0 or more counts as newer.
                if (last.getVersion() > getVersion()) {
                    Uri uri = Uri.parse(last.getUri());
                    // Downloads over Wi-Fi or mobile data but not while roaming. The file goes to
                    // the public Downloads folder under only the last path segment of the release
                    // file name, so builds/app-13.apk is saved as app-13.apk.
                    final DownloadManager.Request request =
                            new DownloadManager.Request(uri)
                                    .setAllowedNetworkTypes(
                                            DownloadManager.Request.NETWORK_WIFI |
                                                    DownloadManager.Request.NETWORK_MOBILE)
                                    .setAllowedOverRoaming(false)
                                    .setTitle(getString(R.string.title_activity_intro))
                                    .setDescription(getString(R.string.update_info) +
                                            last.getDate())
                                    .setDestinationInExternalPublicDir(
                                            Environment.DIRECTORY_DOWNLOADS, new File(last.getFileName()).getName())
                                    .setVisibleInDownloadsUi(false);

                    final DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

                    // enqueue returns the id that picks this download out of the completion
                    // broadcasts below.
                    final long downloadId = manager.enqueue(request);
                    BroadcastReceiver downloadComplete = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent arg1) {
                            // ACTION_DOWNLOAD_COMPLETE is sent for every download, so the query
                            // filters by this download's id.
                            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                            Cursor c = manager.query(query);
                            // The receiver unregisters itself and clears the field only when this
                            // download's row is found; otherwise it stays registered for later
                            // broadcasts.
                            if (c != null && c.moveToFirst()) {
                                unregisterReceiver(this);
                                receiver = null;
                                // A failed download only closes the cursor: nothing is shown and
                                // no retry follows.
                                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                    c.close();
                                    // COLUMN_LOCAL_URI holds a file: URI, which URI.create and the
                                    // File constructor turn into the local path.
                                    File apk = new File(URI.create(uriString));
                                    if (!isReleaseOfThisApp(apk)) {
                                        apk.delete();
                                        return;
                                    }
                                    Uri uri = Uri.parse(uriString);
                                    // From Android 7.0 a file: URI passed to another app throws
                                    // FileUriExposedException, so FileProvider supplies a content
                                    // URI; its authority must match a provider declared for this
                                    // package.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        uri = FileProvider.getUriForFile(
                                                UpdateService.this,
                                                getPackageName() + ".file_provider",
                                                apk);
                                    }

                                    Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                                    promptInstall.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                                    // NEW_TASK is required to start an activity from a service,
                                    // and GRANT_READ_URI_PERMISSION lets the installer read the
                                    // content URI.
                                    promptInstall.setFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    promptInstall.setDataAndType(
                                            uri,
                                            "application/vnd.android.package-archive");
                                    startActivity(promptInstall);
                                } else {
                                    c.close();
                                }
                            } else {
                                if (c != null)
                                    c.close();
                                Log.d("DL MGR:::::", "reg ");
                            }
                        }
                    };
                    receiver = downloadComplete;
                    registerReceiver(downloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    Log.d("DL MGR:::::", "reg ");
                } else {
                    Toast.makeText(UpdateService.this, R.string.message_update_not_available, Toast.LENGTH_LONG).show();
                }
            }
        }

    };
    /**
     * Wraps callAdaptor so that onDestroy can cancel the call through setCancel.
     */
    private CancelableCallListenerProxy<ReleaseList> callListener = new CancelableCallListenerProxy<>(callAdaptor);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RequestBuilder build = new RequestBuilder(RequestType.GetLastRelease);
        getServiceCaller().callWebService(build, callListener);
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending release lookup and stops waiting for the download once the service
        // is destroyed.
        callListener.setCancel(true);
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }


    /**
     * Installed versionCode, or -1 when the package info can't be read.
     */
    private int getVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Throwable t) {
            return -1;
        }
    }

    /**
     * Accepts the archive only if it parses, has this app's package name, and has a non-empty
     * signature array equal element by element to the installed one; any exception counts as a
     * mismatch.
     */
    private boolean isReleaseOfThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Throwable t) {
            return false;
        }
    }
}

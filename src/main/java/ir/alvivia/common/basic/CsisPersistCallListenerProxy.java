package ir.alvivia.common.basic;

import android.util.Log;

import ir.alvivia.common.communication.RemoteCallListener;
import ir.alvivia.common.communication.ResponseError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.ParameterizedType;

import org.springframework.web.client.ResourceAccessException;

/**
 * Stores each successful result in a file and replays it when the server cannot be reached.
 */
public final class CsisPersistCallListenerProxy<T> implements RemoteCallListener<T> {

    private CsisCallAdaptor<T> listener;

    public CsisPersistCallListenerProxy(CsisCallAdaptor<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onBeforeStart() {
        listener.onBeforeStart();
    }

    @Override
    public void onComplete(T result) {
        // File in the app's private files directory, named by the result's class name. Each new
        // result of that class overwrites the last. A result that is not Serializable fails here
        // and is only logged. A reply without a result has nothing to store.
        if (result != null) {
            File mLoadResponse = new File(listener.getContext().getFilesDir(), result.getClass().getName());

            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(mLoadResponse))) {
                out.writeObject(result);
            } catch (IOException ex) {
                Log.d("persist error :::::", ex.getMessage());
            }
        }
        // The wrapped listener gets the result even if writing the file failed.
        listener.onComplete(result);
    }

    @Override
    public void onError(ResponseError error) {
        listener.onError(error);
    }

    @Override
    public void onFailed(Exception e) {
        if (e instanceof ResourceAccessException) {
            // The listener first sees onFailed. It then gets either onComplete with the stored
            // value, or a second onFailed if nothing could be read.
            listener.onFailed(e);
            // the cached response file is named after the listener's type argument, without the "class " prefix
            String resultClassName = ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0].toString().substring("class ".length());

            // Matches the file written in onComplete only when the result's runtime class equals
            // the listener's type argument.
            File mLoadResponse = new File(listener.getContext().getFilesDir(), resultClassName);

            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(mLoadResponse))) {
                // Unchecked cast; the file holds whatever was last written under that name.
                listener.onComplete((T) in.readObject());
            } catch (IOException | ClassNotFoundException ex) {
                Log.d("persist error :::::", ex.getMessage());
                listener.onFailed(e);
            }
        } else {
            listener.onFailed(e);
        }
    }
}

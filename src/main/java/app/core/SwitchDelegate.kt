/*
 * Serves two roles through casts of its inputs. As an activity-result callback, it takes a picked
 * image Uri for the edit-profile fragment. As a Play services task continuation, it reads a
 * registration token from a response Bundle or turns the response into an IOException.
 */
package app.core

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResultCallback
import com.example.baseproject.presentation.screen.main.profile.EditProfileFragment
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import java.io.IOException

/**
 * Shared callback implementation; [kind] selects which target type and forwarding call is used.
 */
class SwitchDelegate(val target: Any?, val kind: Int) : ActivityResultCallback<Any?>,
    Continuation<Any?, Any?> {

    override fun onActivityResult(result: Any?) {
        val fragment = target as EditProfileFragment
        val uri = result as Uri?
        if (uri != null) {
            try {
                // Persisting read access lets the Uri be opened again later. Any failure is
                // ignored, and the avatar still loads.
                fragment.requireContext().contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (e: Exception) {
            }

            // avatarUri is assigned before loadAvatar runs, and both get the same string.
            fragment.loadAvatar(uri.toString().also { fragment.avatarUri = it })
        }
    }

    override fun then(task: Task<Any?>): Any? {
        // A null Bundle is reported as SERVICE_NOT_AVAILABLE. getResult rethrows an IOException
        // the task failed with.
        val result = task.getResult(IOException::class.java) as Bundle?
            ?: throw IOException("SERVICE_NOT_AVAILABLE")
        // The lookup order is registration_id, then unregistered. The error key is read only when
        // both are missing.
        var token = result.getString("registration_id")
        if (token == null) {
            token = result.getString("unregistered")
            if (token == null) {
                val error = result.getString("error")
                // An RST error maps to INSTANCE_ID_RESET, and any other error text becomes the
                // exception message. A response with no error is logged and treated as service not
                // available.
                if ("RST" == error) {
                    throw IOException("INSTANCE_ID_RESET")
                }
                if (error != null) {
                    throw IOException(error)
                }
                Log.w("FirebaseMessaging", "Unexpected response: $result", Throwable())
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
        }
        return token
    }
}

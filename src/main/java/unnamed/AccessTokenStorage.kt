/*
 * Gets a private-mode SharedPreferences file with a fixed name from the Facebook SDK's application
 * context, once per instance, when the object is built.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.facebook.FacebookSdk

class AccessTokenStorage {

    val preferences: SharedPreferences =
        FacebookSdk.getApplicationContext().getSharedPreferences(
            "com.facebook.AccessTokenManager.SharedPreferences",
            Context.MODE_PRIVATE
        )

}

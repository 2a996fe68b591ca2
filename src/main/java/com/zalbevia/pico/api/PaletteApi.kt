/*
 * Talks to the Palette account service for sign-in, password and email flows, profile, plans,
 * subscriptions and payment cards. It keeps the signed-in user's tokens and profile as JSON in a
 * private SharedPreferences file. Public methods build a JSONObject payload and either post it
 * through ApiClient directly, for calls that need no token, or hand it to sendRequest, which adds
 * the cached access token and, on a userNotAuthed error, refreshes the token once and repeats the
 * call. Responses are parsed into model objects by the private parse helpers and delivered through
 * Callback or PaymentCallback. signIn must finish before any token-bearing call works, because it
 * caches the tokens and then the profile whose email the token refresh needs.
 */
package com.zalbevia.pico.api

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.zalbevia.pico.api.ApiClient.ApiCallback
import com.zalbevia.pico.api.ApiClient.HttpMethod
import com.zalbevia.pico.database.CalibrationState
import com.zalbevia.pico.database.UserType
import com.zalbevia.pico.model.AccountInfo
import com.zalbevia.pico.model.Credentials
import com.zalbevia.pico.model.Entitlement
import com.zalbevia.pico.model.Entitlement.SystemNames
import com.zalbevia.pico.model.Entitlements
import com.zalbevia.pico.model.PaymentCard
import com.zalbevia.pico.model.Plan
import com.zalbevia.pico.model.Plan.PlanInterval
import com.zalbevia.pico.model.Subscription
import com.zalbevia.pico.model.Subscription.ColorSystem
import com.zalbevia.pico.model.Subscription.SubscriptionStatus
import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Wrapper around the Palette account API that caches the signed-in user's credentials and profile.
class PaletteApi
/**
 * Private so that instances come only from getInstance; the Context is kept for preferences,
 * ApiClient calls and CalibrationState.
 */
private constructor(
        private val context: Context
) {
    companion object {
        /**
         * Holds the single shared instance, created on the first getInstance call.
         */
        private var instance: PaletteApi? = null

        @JvmStatic
        fun getInstance(context: Context): PaletteApi {
            // Lazily creates the instance with the first Context given; later calls return that
            // same instance and ignore their context argument.
            if (instance == null) {
                instance = PaletteApi(context)
            }
            return instance!!
        }
    }

    // Result listener for single-result calls; methods typed with Void? report success with null.
    interface Callback<T> {
        fun onSuccess(result: T)
        fun onError(error: ApiError)
    }

    // Listener for subscribe: onComplete for a finished subscription, onRequiresAuth when the
    // server returns an INCOMPLETE subscription with three_d_secure data, carrying the payment
    // method id and client secret from that block.
    interface PaymentCallback {
        fun onComplete(subscription: Subscription)
        fun onRequiresAuth(subscription: Subscription, paymentMethodId: String, clientSecret: String)
        fun onError(error: ApiError)
    }

    // Fetched anew on every access; all cached keys (userCredentials, userProfile, lastUsedEmail)
    // live in this one file.
    private val preferences: SharedPreferences
        get() = context.getSharedPreferences("settingsPaletteApi", Context.MODE_PRIVATE)

    // trial_end is in seconds and is required; e.g. 1500 s becomes 1500000 ms for DateTime, and a
    // missing key throws JSONException to the caller.
    private fun parseTrialEnd(json: JSONObject): DateTime {
        return DateTime(json.getLong("trial_end") * 1000)
    }

    // Copies every element as a string in index order; an empty array gives an empty list.
    private fun readStringArray(array: JSONArray): List<String> {
        val result = ArrayList<String>()

        val count = array.length()

        // The guard is needed because the loop below reads before it tests the index; with count 3
        // it reads 0, 1, 2 and stops when idx reaches 3.
        if (count > 0) {
            var idx = 0
            while (true) {
                val value = array.getString(idx++)
                result.add(value)
                if (idx >= count) {
                    break
                }
            }
        }

        return result
    }

    // Builds a Plan where product_code, plan_code and permissions are required and throw if
    // absent, while amount and currency fall back through optInt and optString and trial_available
    // counts as false when missing. fetchPlanList uses this lenient parse; fetchPlans reads the
    // same fields with strict getters.
    private fun parsePlan(json: JSONObject): Plan {
        val colorSystem = ColorSystem.fromCode(json.getString("product_code"))
        val planCode = json.getString("plan_code")

        val readPermissions = json.getJSONArray("permissions")
        val permissions = readStringArray(readPermissions)

        val price = json.optInt("amount")
        val currency = json.optString("currency")
        val interval = PlanInterval.parse(json.optString("interval"))
        // The has() check keeps a missing key from throwing; a present value that is not
        // boolean-like still throws.
        val trial = json.has("trial_available") && json.getBoolean("trial_available")

        return Plan(colorSystem, planCode, permissions, price, currency, interval, trial)
    }

    // Returns null when no credentials are cached; otherwise passes the cached profile's lastName
    // to UserType.fromId, and any exception thrown there also yields null. Makes no network call.
    fun getUser(): UserType? {
        if (!isSignedIn()) {
            return null
        }

        return try {
            val person = loadProfile()
            // parseProfile fills the value named lastName from the user_type field.
            UserType.fromId(person?.lastName)
        } catch (e: Exception) {
            null
        }
    }

    // Converts the user endpoint response into AccountInfo. Each permissions entry must carry
    // permission and token_expiry, and username, email, name and user_type are all required; any
    // absent key throws JSONException, which callers turn into a jsonRequest error.
    private fun parseProfile(json: JSONObject): AccountInfo {
        val entitlements = ArrayList<Entitlement>()
        val array = json.getJSONArray("permissions")
        val size = array.length()
        if (size > 0) {
            var i: Int = 0
            // Same read-then-test loop as readStringArray: with size 2, i goes 0 then 1, and j
            // reaching 2 ends it.
            while (true) {
                val j = i + 1
                val entObj = array.getJSONObject(i)
                val permission = entObj.getString("permission")
                val expiry = entObj.getLong("token_expiry")
                val entitlement = Entitlement(permission, expiry)
                entitlements.add(entitlement)
                if (j >= size) {
                    break
                } else {
                    i = j
                }
            }
        }
        // Entries keep server order; duplicates are not merged here.
        val bundle = Entitlements(entitlements)
        val name = json.getString("username")
        val email = json.getString("email")
        val firstName = json.getString("name")
        // user_type is passed in the lastName position; getUser relies on reading it back from
        // there.
        val lastName = json.getString("user_type")
        return AccountInfo(name, email, firstName, lastName, bundle)
    }

    // Set only after a sign-in whose profile fetch succeeded; clearCachedUser leaves it in place,
    // so it survives sign-out.
    fun getLastUsedEmail(): String? {
        return preferences.getString("lastUsedEmail", null)
    }

    // True when the stored credentials JSON parses to a non-null object; a missing or unparsable
    // entry counts as signed out.
    fun isSignedIn(): Boolean {
        return loadCredentials() != null
    }

    // All timestamps are seconds since the epoch and required, as are id, cancel_at_period_end,
    // status and plan; payment_source is optional. Used for the list, cancel, uncancel,
    // change-plan and subscribe responses.
    private fun parseSubscription(json: JSONObject): Subscription {
        val id = json.getString("id")

        val start = DateTime(json.getLong("start_date") * 1000)
        val pstart = DateTime(json.getLong("current_period_start") * 1000)
        val pend = DateTime(json.getLong("current_period_end") * 1000)

        // trial_end is required too, so subscription JSON without it fails the whole parse.
        val trialEnd = parseTrialEnd(json)

        val endAtPeriod = json.getBoolean("cancel_at_period_end")
        val status = SubscriptionStatus.Companion.fromValue(json.getString("status"))
        val plan = parsePlan(json.getJSONObject("plan"))
        val source = json.optString("payment_source")

        return Subscription(id, start, pstart, pend, trialEnd, endAtPeriod, status, plan, source)
    }


    // Sends an authenticated request; on an expired access token it refreshes the token once and retries.
    private fun sendRequest(endpoint: String, method: HttpMethod, body: JSONObject?, callback: ApiCallback) {
        // Both cached values are read once here and captured by the callbacks below, so a refresh
        // uses the profile email as it was when the request began.
        val creds = loadCredentials()
        val account = loadProfile()

        // Without credentials nothing is sent; callers receive userNotAuthed, and signOut clears
        // the cache in that case as well.
        if (creds == null) {
            Log.i("Pico-" + PaletteApi::class.java.simpleName, "No cached credentials found")
            callback.onError(ApiError(ApiError.ErrorCodes.userNotAuthed))
            return
        }

        // When body is given, the caller's own JSONObject gets the access_token key added and is
        // reused for any retry.
        val payload = body ?: JSONObject()

        try {
            // The credentials' email field holds the access token: signIn and the refresh below
            // both build Credentials with the token first.
            payload.put("access_token", creds.email)
        } catch (e: JSONException) {
            callback.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
            return
        }

        ApiClient.request(context, endpoint, method, payload, object : ApiClient.ApiCallback {
            override fun onSuccess(response: JSONObject?) {
                // A null body is passed through unchanged; each public caller decides what null
                // means.
                callback.onSuccess(response)
            }

            override fun onError(error: ApiError) {
                // Only userNotAuthed leads to a refresh; every other error goes straight to the
                // caller.
                if (error.code != ApiError.ErrorCodes.userNotAuthed) {
                    callback.onError(error)
                } else if (account == null) {
                    callback.onError(ApiError(ApiError.ErrorCodes.userNotAuthed))
                } else {
                    Log.i("Pico-" + javaClass.simpleName, "Access token expired, refreshing...")
                    val refreshJson = JSONObject()

                    try {
                        refreshJson.put("email", account.email)
                        // The second credentials field holds the refresh token, which is carried
                        // over unchanged into the new Credentials.
                        refreshJson.put("refresh_token", creds.password)
                    } catch (e: JSONException) {
                        callback.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
                    }

                    // The refresh itself is sent through ApiClient.post without an access token.
                    ApiClient.post(context, "sign_in_refresh", refreshJson, object : ApiClient.ApiCallback {
                        override fun onSuccess(response: JSONObject?) {
                            try {
                                val accessToken = response!!.getString("access_token")
                                val replacement = Credentials(accessToken, creds.password)
                                // The new token is persisted before the retry so later requests
                                // use it too; the refresh token stays the same.
                                cacheCredentials(replacement)
                                payload.put("access_token", replacement.email)
                            } catch (e: JSONException) {
                                callback.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
                                return
                            }

                            // Errors from the retry, including another userNotAuthed, are passed
                            // on without a second refresh, so each call refreshes at most once.
                            ApiClient.request(context, endpoint, method, payload, object : ApiClient.ApiCallback {
                                override fun onSuccess(response: JSONObject?) {
                                    callback.onSuccess(response)
                                }

                                override fun onError(error: ApiError) {
                                    callback.onError(error)
                                }
                            })
                        }

                        override fun onError(error: ApiError) {
                            Log.i("Pico-" + javaClass.simpleName, "Error refreshing access token")
                            // A failed refresh signs the user out locally by dropping credentials
                            // and profile before reporting the refresh error.
                            clearCachedUser()
                            callback.onError(error)
                        }
                    })
                }
            }
        })
    }

    // apply() writes to disk asynchronously, but the in-memory preferences see the value at once.
    private fun cacheLastUsedEmail(email: String) {
        val prefs = preferences
        val edit = prefs.edit()
        edit.putString("lastUsedEmail", email)
        edit.apply()
    }

    // Overwrites any previous tokens with the JSON from Credentials.toJson; loadCredentials reads
    // it back with Gson.
    private fun cacheCredentials(creds: Credentials) {
        Log.i("Pico-" + PaletteApi::class.java.simpleName, "Caching credentials")
        val prefs = preferences
        val edit = prefs.edit()
        edit.putString("userCredentials", creds.toJson())
        edit.apply()
    }

    // Stores the profile JSON read by loadProfile, getUser and the access checks, then calls
    // CalibrationState.markPaintDbModified, as clearCachedUser also does, so each profile write or
    // clear is followed by that call.
    private fun cacheProfile(account: AccountInfo) {
        Log.i("Pico-" + PaletteApi::class.java.simpleName, "Caching profile")
        val prefs = preferences
        val edit = prefs.edit()
        edit.putString("userProfile", account.toJson())
        edit.apply()
        CalibrationState.markPaintDbModified(context)
    }

    // Removes tokens and profile together but keeps lastUsedEmail; afterwards isSignedIn returns
    // false.
    private fun clearCachedUser() {
        Log.i("Pico-" + PaletteApi::class.java.simpleName, "Clearing cached user data")
        val prefs = preferences
        val edit = prefs.edit()
        edit.remove("userCredentials")
        edit.remove("userProfile")
        edit.apply()
        CalibrationState.markPaintDbModified(context)
    }

    // Gson returns null for a null string, so a missing entry yields null; a parse exception is
    // also turned into null.
    private fun loadCredentials(): Credentials? {
        return try {
            val json = preferences.getString("userCredentials", null)
            Gson().fromJson(json, Credentials::class.java)
        } catch (e: Exception) {
            null
        }
    }

    // Same contract as loadCredentials, for the cached profile; public so callers can read the
    // profile without a network call.
    fun loadProfile(): AccountInfo? {
        return try {
            val json = preferences.getString("userProfile", null)
            Gson().fromJson(json, AccountInfo::class.java)
        } catch (e: Exception) {
            null
        }
    }

    // Gets the signed-in user's subscriptions. A null response yields an empty list, a response
    // without an items array yields a jsonRequest error, and one malformed item fails the whole
    // call rather than being skipped.
    fun fetchSubscriptions(listener: Callback<List<Subscription>>) {
        this.sendRequest("user/subscriptions", HttpMethod.Get, null, object : ApiCallback {
            override fun onError(error: ApiError) {
                listener.onError(error)
            }

            override fun onSuccess(response: JSONObject?) {
                val result = ArrayList<Subscription>()

                try {
                    if (response != null) {
                        val items = response.getJSONArray("items")

                        if (items != null) {
                            val count = items.length()
                            var idx = 0

                            if (count > 0) {
                                // Read-then-test loop guarded by count > 0; e.g. count 2 parses
                                // indexes 0 and 1.
                                while (true) {
                                    val obj = items.getJSONObject(idx++)
                                    result.add(this@PaletteApi.parseSubscription(obj))

                                    if (idx >= count) {
                                        break
                                    }
                                }
                            }
                        }
                    }

                    listener.onSuccess(result)
                } catch (e: JSONException) {
                    listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
                }

            }
        })
    }

    // Fetches plans through the authenticated user/plans path with the country code in the
    // payload. Unlike parsePlan, each item here needs amount, currency, interval and
    // trial_available, and one missing key fails the whole list with jsonRequest. A null response
    // gives an empty list.
    fun fetchPlans(productCode: String, country: String?, listener: Callback<List<Plan>>) {
        val payload = JSONObject()

        try {
            // org.json's put with a null value removes the key instead of storing null, so a null
            // country sends no country_code.
            payload.put("country_code", country)
        } catch (e: JSONException) {
            listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
        }

        sendRequest("user/plans/" + productCode, HttpMethod.Get, payload, object : ApiCallback {
            override fun onError(error: ApiError) {
                listener.onError(error)
            }

            override fun onSuccess(response: JSONObject?) {
                try {
                    val plans = ArrayList<Plan>()

                    if (response != null) {
                        val arr = response.getJSONArray("items")

                        if (arr != null) {
                            val count = arr.length()
                            var idx = 0

                            if (count > 0) {
                                while (true) {
                                    val obj = arr.getJSONObject(idx++)

                                    val ps = obj.getJSONArray("permissions")
                                    val permissions = readStringArray(ps)

                                    val colorSystem = ColorSystem.fromCode(obj.getString("product_code"))
                                    val plan = obj.getString("plan_code")

                                    val amount = obj.getInt("amount")
                                    val currency = obj.getString("currency")
                                    val interval = PlanInterval.parse(obj.getString("interval"))
                                    val trial = obj.getBoolean("trial_available")

                                    val parsedPlan = Plan(colorSystem, plan, permissions, amount, currency, interval, trial)

                                    plans.add(parsedPlan)

                                    if (idx >= count) {
                                        break
                                    }
                                }
                            }
                        }
                    }

                    listener.onSuccess(plans)
                } catch (e: JSONException) {
                    listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
                }

            }
        })
    }

    // True only with a cached profile holding the ncs entitlement; reads the cache only, and a
    // missing profile means false.
    fun hasFullAccess(): Boolean {
        val account = loadProfile()
        return account != null && account.entitlements.hasEntitlement(SystemNames.ncs)
    }

    // Same as hasFullAccess but for the pantone entitlement; the two checks are independent, so a
    // profile may have either, both or neither.
    fun hasBasicAccess(): Boolean {
        val info = loadProfile()
        return info != null && info.entitlements.hasEntitlement(SystemNames.pantone)
    }

    // Unauthenticated post; the response body is ignored and success reports null.
    fun requestPasswordReset(email: String?, listener: Callback<Void?>) {
        val payload = JSONObject()

        try {
            payload.put("email", email)
        } catch (e: JSONException) {
            listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
        }
        ApiClient.post(context, "password/reset_request", payload, object : ApiClient.ApiCallback {
            override fun onSuccess(response: JSONObject?) {
                listener.onSuccess(null)
            }

            override fun onError(error: ApiError) {
                listener.onError(error)
            }
        })
    }

    // Unauthenticated like requestPasswordReset; only success or the ApiError is passed on.
    fun requestEmailVerification(email: String?, listener: Callback<Void?>) {
        val payload = JSONObject()

        try {
            payload.put("email", email)
        } catch (e: JSONException) {
            listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
        }

        ApiClient.post(context, "email/verify_request", payload, object : ApiClient.ApiCallback {
            override fun onSuccess(response: JSONObject?) {
                listener.onSuccess(null)
            }

            override fun onError(error: ApiError) {
                listener.onError(error)
            }
        })
    }

    // Completes a reset with the emailed code; needs no cached credentials and changes none.
    fun resetPassword(email: String?, password: String?, code: String?, listener: Callback<Void?>) {
        val payload = JSONObject()
        try {
            payload.put("email", email)
            payload.put("password", password)
            payload.put("code", code)
        } catch (e: JSONException) {
            listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
        }

        ApiClient.post(context, "password/reset", payload, object : ApiClient.ApiCallback {
            override fun onSuccess(response: JSONObject?) {
                listener.onSuccess(null)
            }

            override fun onError(error: ApiError) {
                listener.onError(error)
            }
        })
    }

    // Two-step sign-in: post email and password, cache the returned access and refresh tokens,
    // then fetch the profile with them. Success is reported only after the profile is cached.
    fun signIn(email: String, password: String?, listener: Callback<Void?>) {
        val payload = JSONObject()
        try {
            payload.put("email", email)
            payload.put("password", password)
        } catch (e: JSONException) {
            listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
        }

        ApiClient.post(context, "sign_in", payload, object : ApiClient.ApiCallback {
            override fun onSuccess(response: JSONObject?) {
                try {
                    // access_token goes first and refresh_token second; sendRequest relies on that
                    // order.
                    cacheCredentials(Credentials(response?.getString("access_token"), response?.getString("refresh_token")))
                } catch (e: JSONException) {
                    listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
                    return
                }

                // fetchProfile goes through sendRequest, so it uses the tokens just cached and
                // stores the profile on success.
                this@PaletteApi.fetchProfile(object : Callback<AccountInfo> {
                    override fun onError(error: ApiError) {
                        // A failed profile fetch removes the tokens just cached, so isSignedIn
                        // does not stay true after a sign-in that stopped halfway.
                        this@PaletteApi.clearCachedUser()
                        listener.onError(error)
                    }

                    override fun onSuccess(result: AccountInfo) {
                        // Remembered only here, after both steps succeed.
                        this@PaletteApi.cacheLastUsedEmail(email)
                        listener.onSuccess(null)
                    }
                })
            }

            override fun onError(error: ApiError) {
                listener.onError(error)
            }
        })
    }

    // The local cache is cleared whether the server call succeeds or fails, including when no
    // credentials were cached, so the device ends signed out either way.
    fun signOut(listener: Callback<Void?>) {
        sendRequest("user/sign_out", HttpMethod.Post, null, object : ApiCallback {
            override fun onError(error: ApiError) {
                this@PaletteApi.clearCachedUser()
                listener.onError(error)
            }

            override fun onSuccess(response: JSONObject?) {
                this@PaletteApi.clearCachedUser()
                listener.onSuccess(null)
            }
        })
    }

    // Creates the account only; nothing is cached, so signIn is still needed afterwards.
    fun signUp(email: String?, password: String?, name: String?, listener: Callback<Void?>) {
        val payload = JSONObject()

        try {
            payload.put("email", email)
            payload.put("password", password)
            payload.put("name", name)
        } catch (e: JSONException) {
            listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
        }

        ApiClient.post(context, "sign_up", payload, object : ApiClient.ApiCallback {
            override fun onSuccess(response: JSONObject?) {
                listener.onSuccess(null)
            }

            override fun onError(error: ApiError) {
                listener.onError(error)
            }
        })
    }

    // Reverses a pending cancellation for the subscription under productCode and returns the
    // updated subscription; a null response is an unknownError.
    fun uncancelSubscription(productCode: String, listener: Callback<Subscription>) {
        sendRequest("user/subscriptions/" + productCode + "/uncancel", HttpMethod.Post, null, object : ApiCallback {
            override fun onSuccess(response: JSONObject?) {
                try {
                    if (response == null) {
                        listener.onError(ApiError(ApiError.ErrorCodes.unknownError))
                    } else {
                        val subscription = this@PaletteApi.parseSubscription(response)
                        listener.onSuccess(subscription)
                    }
                } catch (e: JSONException) {
                    listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
                }
            }

            override fun onError(error: ApiError) {
                listener.onError(error)
            }
        })
    }

    // Calls fetchProfile for its side effect of updating the cached profile and drops the returned
    // AccountInfo.
    fun refreshProfile(listener: Callback<Void?>) {
        this.fetchProfile(object : Callback<AccountInfo> {

            override fun onError(error: ApiError) {
                listener.onError(error)
            }

            override fun onSuccess(result: AccountInfo) {
                listener.onSuccess(null)
            }
        })
    }

    // PUTs the given fields to user; the response is the full profile, which is parsed and cached
    // as in fetchProfile, so a later loadProfile sees the update. A null data sends only the
    // access token.
    fun updateProfile(data: JSONObject?, listener: Callback<AccountInfo>) {
        sendRequest("user", HttpMethod.Put, data, object : ApiCallback {
            override fun onError(error: ApiError) {
                listener.onError(error)
            }

            override fun onSuccess(response: JSONObject?) {
                try {
                    if (response != null) {
                        val profile = this@PaletteApi.parseProfile(response)
                        this@PaletteApi.cacheProfile(profile)
                        listener.onSuccess(profile)
                    } else {
                        listener.onError(ApiError(ApiError.ErrorCodes.unknownError))
                    }
                } catch (e: JSONException) {
                    listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
                }
            }
        })
    }

    // Confirms an email with its code; unauthenticated and caches nothing.
    fun verifyEmail(email: String?, code: String?, listener: Callback<Void?>) {
        val payload = JSONObject()

        try {
            payload.put("email", email)
            payload.put("code", code)
        } catch (e: JSONException) {
            listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
        }

        ApiClient.post(context, "email/verify", payload, object : ApiCallback {

            override fun onError(error: ApiError) {
                listener.onError(error)
            }

            override fun onSuccess(response: JSONObject?) {
                listener.onSuccess(null)
            }
        })
    }

    // DELETE with immediate set to false; the server answers with the subscription, which is
    // parsed and returned.
    fun cancelSubscription(productCode: String, listener: Callback<Subscription>) {
        val payload = JSONObject()

        try {
            payload.put("immediate", false)
        } catch (e: JSONException) {
            listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
        }

        sendRequest("user/subscriptions/" + productCode, HttpMethod.Delete, payload, object : ApiCallback {

            override fun onError(error: ApiError) {
                listener.onError(error)
            }

            override fun onSuccess(response: JSONObject?) {
                try {
                    if (response == null) {
                        listener.onError(ApiError(ApiError.ErrorCodes.unknownError))
                    } else {
                        val subscription = this@PaletteApi.parseSubscription(response)
                        listener.onSuccess(subscription)
                    }
                } catch (e: JSONException) {
                    listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
                }

            }
        })
    }

    // Authenticated, so an expired token is refreshed once by sendRequest; the stored tokens are
    // not otherwise changed on success.
    fun changePassword(oldPassword: String?, newPassword: String?, listener: Callback<Void?>) {
        val payload = JSONObject()

        try {
            payload.put("old_password", oldPassword)
            payload.put("new_password", newPassword)
        } catch (e: JSONException) {
            listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
        }

        sendRequest("user/password/change", HttpMethod.Post, payload, object : ApiCallback {

            override fun onError(error: ApiError) {
                listener.onError(error)
            }

            override fun onSuccess(response: JSONObject?) {
                listener.onSuccess(null)
            }
        })
    }

    // PUT to the product's subscription with the new plan_code; the parsed, updated subscription
    // is returned.
    fun changePlan(productCode: String, plan: String?, listener: Callback<Subscription>) {
        val payload = JSONObject()

        try {
            payload.put("plan_code", plan)
        } catch (e: JSONException) {
            listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
        }

        sendRequest("user/subscriptions/" + productCode, HttpMethod.Put, payload, object : ApiCallback {
            override fun onError(error: ApiError) {
                listener.onError(error)
            }


            override fun onSuccess(response: JSONObject?) {
                try {
                    if (response == null) {
                        listener.onError(ApiError(ApiError.ErrorCodes.unknownError))
                    } else {
                        val subscription = this@PaletteApi.parseSubscription(response)
                        listener.onSuccess(subscription)
                    }
                } catch (e: JSONException) {
                    listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
                }

            }
        })
    }

    // Posts a card token and returns the card the server reports; brand, last4, exp_month,
    // exp_year and cardholder_name are all required.
    fun setPaymentMethod(token: String?, listener: Callback<PaymentCard>) {
        val payload = JSONObject()

        try {
            payload.put("token", token)
        } catch (e: JSONException) {
            listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
        }

        sendRequest("user/payment_method", HttpMethod.Post, payload, object : ApiCallback {
            override fun onError(error: ApiError) {
                listener.onError(error)
            }

            override fun onSuccess(response: JSONObject?) {
                try {
                    val card = response?.let { json ->
                        return@let PaymentCard(
                                json.getString("brand"),
                                json.getString("last4"),
                                json.getInt("exp_month"),
                                json.getInt("exp_year"),
                                json.getString("cardholder_name")
                        )
                    }

                    // card is null only when the response body was null.
                    if (card != null) {
                        listener.onSuccess(card)
                    } else {
                        listener.onError(ApiError(ApiError.ErrorCodes.unknownError))
                    }
                } catch (e: JSONException) {
                    listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
                }
            }


        })
    }

    // Starts a subscription to planCode with app_source fixed to pico; token is left out of the
    // payload when null.
    fun subscribe(planCode: String?, token: String?, listener: PaletteApi.PaymentCallback) {
        val payload = JSONObject()

        try {
            payload.put("plan_code", planCode)
            payload.put("app_source", "pico")

            if (token != null) {
                payload.put("token", token)
            }
        } catch (e: JSONException) {
            listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
        }

        sendRequest("user/subscriptions", HttpMethod.Post, payload, object : ApiCallback {
            override fun onError(error: ApiError) {
                listener.onError(error)
            }

            override fun onSuccess(response: JSONObject?) {
                try {
                    if (response == null) {
                        listener.onError(ApiError(ApiError.ErrorCodes.unknownError))
                    } else {
                        val subscription = this@PaletteApi.parseSubscription(response)
                        // An incomplete subscription with 3-D Secure data still needs card authentication
                        if (subscription.status == SubscriptionStatus.INCOMPLETE && response.has("three_d_secure")) {
                            val threeDSecure = response.getJSONObject("three_d_secure")
                            // Both keys are required inside three_d_secure; if one is missing the
                            // caller gets jsonRequest instead of onRequiresAuth.
                            listener.onRequiresAuth(subscription, threeDSecure.getString("payment_method_id"), threeDSecure.getString("client_secret"))
                        } else {
                            // Reached for any other status, and also for INCOMPLETE when
                            // three_d_secure is absent.
                            listener.onComplete(subscription)
                        }
                    }
                } catch (e: JSONException) {
                    listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
                }
            }
        })
    }

    // Deletes the stored card and returns the card object from the response; a null response
    // becomes unknownError.
    fun removePaymentMethod(listener: Callback<PaymentCard>) {
        sendRequest("user/payment_method", HttpMethod.Delete, null, object : ApiCallback {
            override fun onError(error: ApiError) {
                listener.onError(error)
            }

            override fun onSuccess(response: JSONObject?) {
                try {
                    response?.let { json ->
                        PaymentCard(
                                json.getString("brand"),
                                json.getString("last4"),
                                json.getInt("exp_month"),
                                json.getInt("exp_year"),
                                json.getString("cardholder_name")
                        )
                    }?.let {
                        // onSuccess returns Unit, which is non-null, so the run block below runs
                        // only when no card was built.
                        listener.onSuccess(it)
                    } ?: run {
                        listener.onError(ApiError(ApiError.ErrorCodes.unknownError))
                    }
                } catch (e: JSONException) {
                    listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
                }

            }
        })
    }

    // Unlike setPaymentMethod and removePaymentMethod, a null response here counts as success with
    // a null card.
    fun fetchPaymentMethod(listener: Callback<PaymentCard?>) {
        sendRequest("user/payment_method", HttpMethod.Get, null, object : ApiCallback {
            override fun onError(error: ApiError) {
                listener.onError(error)
            }

            override fun onSuccess(response: JSONObject?) {
                try {
                    val card = response?.let { json ->
                        PaymentCard(
                                json.getString("brand"),
                                json.getString("last4"),
                                json.getInt("exp_month"),
                                json.getInt("exp_year"),
                                json.getString("cardholder_name")
                        )
                    }
                    listener.onSuccess(card)
                } catch (e: JSONException) {
                    listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
                }

            }
        })
    }

    // Unauthenticated counterpart to fetchPlans, using the plans path and the lenient parsePlan. A
    // null response becomes unknownError, while a missing items key throws and becomes
    // jsonRequest.
    fun fetchPlanList(productCode: String, country: String?, listener: Callback<List<Plan>>) {
        val payload = JSONObject()

        try {
            payload.put("country_code", country)
        } catch (e: JSONException) {
            listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
        }

        ApiClient.get(context, "plans/" + productCode, payload, object : ApiCallback {
            override fun onError(error: ApiError) {
                listener.onError(error)
            }

            override fun onSuccess(response: JSONObject?) {
                try {
                    val items = response?.getJSONArray("items")
                    if (items != null) {
                        val plans = ArrayList<Plan>()
                        val count = items.length()
                        var idx = 0
                        if (count > 0) {
                            while (true) {
                                val obj = items.getJSONObject(idx++)
                                val plan = parsePlan(obj)
                                plans.add(plan)
                                if (idx >= count) {
                                    break
                                }
                            }
                        }

                        listener.onSuccess(plans)
                    } else {
                        listener.onError(ApiError(ApiError.ErrorCodes.unknownError))
                    }
                } catch (e: JSONException) {
                    listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
                }

            }
        })
    }

    // Gets the current profile through sendRequest, then parses and caches it before reporting, so
    // loadProfile and the access checks see the new data as soon as the listener runs.
    fun fetchProfile(listener: Callback<AccountInfo>) {
        sendRequest("user", HttpMethod.Get, null, object : ApiCallback {
            override fun onError(error: ApiError) {
                listener.onError(error)
            }

            override fun onSuccess(response: JSONObject?) {
                try {
                    if (response == null) {
                        listener.onError(ApiError(ApiError.ErrorCodes.unknownError))
                    } else {
                        val profile = parseProfile(response)
                        this@PaletteApi.cacheProfile(profile)
                        listener.onSuccess(profile)
                    }
                } catch (e: JSONException) {
                    listener.onError(ApiError(ApiError.ErrorCodes.jsonRequest))
                }

            }
        })
    }
}

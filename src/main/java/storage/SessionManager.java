/*
 * Stores every session value in one private SharedPreferences file, each under a fixed string key,
 * so any screen that builds its own instance sees the same data. Public setters and getters go
 * through the typed helpers at the end of the class. Text reads default to "", numbers to 0 and
 * flags to false, so only textList can return null for a missing key. Setters that take several
 * values chain all their puts on one editor, so the group lands together. Several keys are written
 * by more than one setter, and the last write wins.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored session: who is logged in, the device and app details, the server's settings and the trip
 * being booked. One member per stored value; built in field initialisers, so the constructor only keeps the context.
 */
public class SessionManager {

    /**
     * Every helper opens the file by this name through prefs(), so a different name would start
     * from an empty file and find none of the values already stored.
     */
    private static final String PREFS = "humsafar_session";

    /**
     * Kept only to reach the preferences; the file is looked up again on every read and write
     * rather than held in a field.
     */
    private final Context context;

    public SessionManager(Context context) {
        this.context = context;
    }

    // The app and the device (SplashScreen).

    public void saveAppVersion(int versionCode, String versionName) {
        // Writes the same version_code and version_name keys as saveDeviceInfo, so whichever of
        // the two runs last decides what getAppVersionCode and getAppVersion return.
        prefs().edit().putInt("version_code", versionCode).putString("version_name", versionName).apply();
    }

    public void saveDeviceInfo(String deviceId, String versionName, String deviceModel, int versionCode) {
        // All four values go in one apply; device_id is what getDeviceId returns and device_model
        // is what getDeviceName returns.
        prefs().edit().putString("device_id", deviceId).putString("version_name", versionName)
                .putString("device_model", deviceModel).putInt("version_code", versionCode).apply();
    }

    public String getDeviceId() {
        return text("device_id");
    }

    // The server's settings (SplashScreen's version check).

    public void saveVersionDetails(int versionNumber, String versionLabel, int buildNumber, String releaseNotes,
                                   String releaseType) {
        // The server_ prefix keeps the server's version apart from this install's own version_code
        // and version_name keys.
        prefs().edit().putInt("server_version_number", versionNumber).putString("server_version_label", versionLabel)
                .putInt("server_build_number", buildNumber).putString("server_release_notes", releaseNotes)
                .putString("server_release_type", releaseType).apply();
    }

    public void setSupportPhone(String supportPhone) {
        put("support_phone", supportPhone);
    }

    public String getSupportPhone() {
        return text("support_phone");
    }

    /**
     * Kept as text: a caller that compares it as a number must parse it, and an unset limit comes
     * back as "".
     */
    public void setBookingLimit(String bookingLimit) {
        put("booking_limit", bookingLimit);
    }

    public String getBookingLimit() {
        return text("booking_limit");
    }

    public void setSupportEmail(String supportEmail) {
        put("support_email", supportEmail);
    }

    public String getSupportEmail() {
        return text("support_email");
    }

    public void setSeatLimit(String seatLimit) {
        put("seat_limit", seatLimit);
    }

    public String getSeatLimit() {
        return text("seat_limit");
    }

    public void setInfoUrls(String aboutUsUrl, String contactUsUrl) {
        prefs().edit().putString("about_us_url", aboutUsUrl).putString("contact_us_url", contactUsUrl).apply();
    }

    public void setSocialUrls(String facebookUrl, String twitterUrl) {
        prefs().edit().putString("facebook_url", facebookUrl).putString("twitter_url", twitterUrl).apply();
    }

    public void setCurrencySymbol(String currencySymbol) {
        put("currency_symbol", currencySymbol);
    }

    public String getCurrencySymbol() {
        return text("currency_symbol");
    }

    public void setCurrencyCode(String currencyCode) {
        put("currency_code", currencyCode);
    }

    public String getCurrencyCode() {
        return text("currency_code");
    }

    /**
     * The server's app configuration: eighteen comma-separated fields. Field 0 is the app's status ("0" =
     * disabled), 11 shows the dropping point, 12 allows partial cancellation, 13 the seat gender mode.
     */
    public void saveAppConfig(String... fields) {
        // Fields are joined with commas and nothing is escaped, so a field must hold no comma or
        // every later index moves when the string is split again; saveAppConfig("1", "0") stores
        // "1,0", and a call with no fields stores "".
        put("app_config", String.join(",", fields));
    }

    /** The app configuration saveAppConfig stored, as one comma-separated string ("" before the first check). */
    public String getAppStatus() {
        // Returns the whole joined string; the status is index 0 after splitting on ",", so a
        // stored "0,1,..." has status "0".
        return text("app_config");
    }

    // Flags reset at every start (SplashScreen).

    public void setDialogShown(boolean shown) {
        put("dialog_shown", shown);
    }

    public void setRatingShown(boolean shown) {
        put("rating_shown", shown);
    }

    public void setShowOffers(boolean show) {
        put("show_offers", show);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        put("first_launch", firstLaunch);
    }

    public void setRefreshRequired(boolean refreshRequired) {
        put("refresh_required", refreshRequired);
    }

    public void setBookingInProgress(boolean inProgress) {
        put("booking_in_progress", inProgress);
    }

    public void setFilterApplied(boolean applied) {
        // Also cleared by resetFilters, which stores false under the same key in its own editor.
        put("filter_applied", applied);
    }

    public boolean isFilterApplied() {
        return flag("filter_applied");
    }

    // The user (login).

    public boolean isLoggedIn() {
        // Becomes true only after setLoggedIn, saveLoginDetails, createLoginSession or
        // saveUserDetails stores true; all four write the same logged_in key.
        return flag("logged_in");
    }

    public int getUserId() {
        // Returns 0 until setUserId has stored a value.
        return number("user_id");
    }

    public String getUserName() {
        // The name may come from saveLoginDetails or createLoginSession, joined by fullName, or
        // from saveUserDetails as given; the latest write wins.
        return text("user_name");
    }

    /** The company (operator) the user books with, as the login stored it; "" before a login. */
    public String getCompanyId() {
        // Reads company_id, which setRouteCompanyBranchIds writes together with the route and
        // branch ids.
        return text("company_id");
    }

    // The account (login, registration, profile screens).

    /** The token the server gave at login, which every call carries. */
    public void setAuthToken(String token) {
        // Stored as user_token, the key getAuthToken reads; apply() makes it readable at once,
        // before the disk write ends.
        put("user_token", token);
    }

    public String getAuthToken() {
        return text("user_token");
    }

    public void setLoggedIn(boolean loggedIn) {
        put("logged_in", loggedIn);
    }

    public void setUserId(int userId) {
        put("user_id", userId);
    }

    /**
     * A login by mobile (login screen); with four values (logout), the name, gender and birth date are cleared.
     * The profile's phone (getMobileNumber) starts as the login mobile, so a logout clears it too.
     */
    public void saveLoginDetails(boolean loggedIn, String password, String mobile, String email, String firstName,
                                 String lastName, String gender, String dateOfBirth) {
        // The mobile is stored under both mobile and mobile_number, and the name is joined by
        // fullName; all eight values land in one apply.
        prefs().edit().putBoolean("logged_in", loggedIn).putString("password", password).putString("mobile", mobile)
                .putString("mobile_number", mobile)
                .putString("email", email).putString("user_name", fullName(firstName, lastName))
                .putString("gender", gender).putString("date_of_birth", dateOfBirth).apply();
    }

    public void saveLoginDetails(boolean loggedIn, String password, String mobile, String email) {
        // Passing "" rather than null: fullName("", "") gives "", so user_name becomes empty, and
        // gender and date_of_birth are stored as empty strings, which the getters return as is.
        saveLoginDetails(loggedIn, password, mobile, email, "", "", "", "");
    }

    /** A login by OTP only (the OTP login screen). */
    public void createLoginSession(boolean loggedIn, String firstName, String lastName, String email, String gender,
                                   String city, String district, String street) {
        // Writes no mobile, mobile_number, password or date of birth, unlike saveLoginDetails;
        // city goes under the same key that setCity writes.
        prefs().edit().putBoolean("logged_in", loggedIn).putString("user_name", fullName(firstName, lastName))
                .putString("email", email).putString("gender", gender).putString("city", city)
                .putString("district", district).putString("street", street).apply();
    }

    /** The profile as the server holds it (profile and registration screens); phone is getMobileNumber. */
    public void saveUserDetails(boolean loggedIn, String name, String phone, String email, String gender,
                                String dateOfBirth, String nearDearPhone, String anniversaryDate) {
        // The name is stored as given, without fullName; phone overwrites mobile_number but not
        // mobile, so getMobile keeps the login number while getMobileNumber follows the profile.
        prefs().edit().putBoolean("logged_in", loggedIn).putString("user_name", name).putString("mobile_number", phone)
                .putString("email", email).putString("gender", gender).putString("date_of_birth", dateOfBirth)
                .putString("near_dear_phone", nearDearPhone).putString("anniversary_date", anniversaryDate).apply();
    }

    /** The mobile number the user logged in with (OTP login); the profile's phone starts as it. */
    public void setMobile(String mobile) {
        // Both keys are written together, so getMobile and getMobileNumber agree until
        // saveUserDetails changes the profile phone.
        prefs().edit().putString("mobile", mobile).putString("mobile_number", mobile).apply();
    }

    public String getMobile() {
        return text("mobile");
    }

    /** The phone number of the user's profile. */
    public String getMobileNumber() {
        return text("mobile_number");
    }

    public String getEmail() {
        return text("email");
    }

    public void setCity(String city) {
        put("city", city);
    }

    public void setWalletAmount(String walletAmount) {
        put("wallet_amount", walletAmount);
    }

    public void setUserTypeDetails(String userType, String userCategory, String userGroup) {
        prefs().edit().putString("user_type", userType).putString("user_category", userCategory)
                .putString("user_group", userGroup).apply();
    }

    public void setOtpLogin(boolean otpLogin) {
        put("otp_login", otpLogin);
    }

    public void setRouteCompanyBranchIds(String routeId, String companyId, String branchId) {
        // The company_id written here is what getCompanyId returns.
        prefs().edit().putString("route_id", routeId).putString("company_id", companyId)
                .putString("branch_id", branchId).apply();
    }

    public void setLoginType(int loginType) {
        put("login_type", loginType);
    }

    public void setRememberMe(boolean rememberMe) {
        put("remember_me", rememberMe);
    }

    public void setGuestMode(boolean guestMode) {
        put("guest_mode", guestMode);
    }

    public void saveGstDetails(String stateId, String name, String number) {
        prefs().edit().putString("gst_state_id", stateId).putString("gst_name", name).putString("gst_number", number)
                .apply();
    }

    /** The GST states (ids and names, as JSON lists) the server gave once; null before. */
    public void saveStateIds(String json) {
        // The raw text is stored and parsed only on read, by textList, so text that is not a JSON
        // list of strings makes getStateIds or getStateNames throw, not this call.
        put("state_ids", json);
    }

    public void saveStateNames(String json) {
        put("state_names", json);
    }

    public java.util.List<String> getStateIds() {
        // Null, not an empty list, while nothing is stored under state_ids.
        return textList("state_ids");
    }

    public java.util.List<String> getStateNames() {
        return textList("state_names");
    }

    public String getCompanyCode() {
        return text("company_code");
    }

    public String getBusId() {
        return text("bus_id");
    }

    public String getBrandingType() {
        return text("branding_type");
    }

    public String getSessionId() {
        return text("session_id");
    }

    /** The push token (saveFcmToken writes it). */
    public String getDeviceToken() {
        // Reads the fcm_token key that saveFcmToken writes, so a new token replaces the old one
        // for both.
        return text("fcm_token");
    }

    /** The push token Firebase gave this install (the push services save each new one). */
    public void saveFcmToken(String token) {
        put("fcm_token", token);
    }

    // The install referrer (MyReceiver): the referral it was installed through, pending until the referral is used.

    public void saveReferrer(String referrer) {
        put("referrer", referrer);
    }

    public void setReferralPending(boolean pending) {
        put("referral_pending", pending);
    }

    public String getReferrer() {
        return text("referrer");
    }

    public boolean isReferralPending() {
        // False until setReferralPending(true); the referrer text is stored separately and does
        // not change with this flag.
        return flag("referral_pending");
    }

    public int getAppVersionCode() {
        // Returns whatever saveAppVersion or saveDeviceInfo stored last, or 0 before either has
        // run.
        return number("version_code");
    }

    public String getAppVersion() {
        return text("version_name");
    }

    public String getDeviceName() {
        return text("device_model");
    }

    /** The key the server gave this install with its requests ("" while it gave none). */
    public String getAuthKey() {
        return text("auth_key");
    }

    // The information screens (About Us, Contact Us).

    /** The language the pages are asked for in; English until a setting names another. */
    public String getLanguage() {
        // The only text getter with a non-empty default, so it reads prefs directly instead of
        // using text(), which would give "".
        return prefs().getString("language", "en");
    }

    /** The day (yyyy-MM-dd) the branches were last stored; "" when never. */
    public String getContactUsDate() {
        // Returns "" until a date has been stored under contact_us_date.
        return text("contact_us_date");
    }

    /** The code of the branch city last chosen on Contact Us. */
    public void setCityCode(String cityCode) {
        put("city_code", cityCode);
    }

    // The ticket to print (a partial cancellation's new PNR): TicketPrintActivity opens its page on the server.

    public void setTicketPrintId(String ticketPrintId) {
        put("ticket_print_id", ticketPrintId);
    }

    /** The server's page of the ticket setTicketPrintId chose: GET TicketPrint?PNR=... */
    public String getTicketPrintUrl() {
        // The stored id is appended without encoding: an id of "AB12" gives BASE_URL +
        // "TicketPrint?PNR=AB12", and before setTicketPrintId has run the URL ends in "PNR=".
        return config.AppConstants.BASE_URL + "TicketPrint?PNR=" + text("ticket_print_id");
    }

    public String getOsVersion() {
        // Read from the platform on every call, not from the stored values.
        return android.os.Build.VERSION.RELEASE;
    }

    private static String fullName(String firstName, String lastName) {
        // Null parts become "", and trim drops the joining space when a part is empty: ("A", "B")
        // gives "A B", ("A", null) gives "A", and (null, null) gives "".
        return ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
    }

    private java.util.List<String> textList(String key) {
        // The default is null, not "", so a missing key returns null before Gson is called.
        String json = prefs().getString(key, null);
        // The anonymous TypeToken subclass keeps the List<String> element type at run time for
        // Gson; stored text that is not a JSON array of strings makes fromJson throw.
        return json == null ? null : new com.google.gson.Gson().fromJson(json,
                new com.google.gson.reflect.TypeToken<java.util.List<String>>() { }.getType());
    }

    // The trip being searched: written by the home search, read by the route, seat and booking screens.
    // Dates are dd-MM-yyyy, stored with their day name.

    public void setFromCity(int id, String name) {
        // The id and the name go in one editor so they stay paired; setFromCityId below changes
        // only the id and leaves the old name in place.
        prefs().edit().putInt("from_city_id", id).putString("from_city_name", name).apply();
    }

    public void setToCity(int id, String name) {
        prefs().edit().putInt("to_city_id", id).putString("to_city_name", name).apply();
    }

    public void setFromCityId(int id) {
        put("from_city_id", id);
    }

    public void setToCityId(int id) {
        put("to_city_id", id);
    }

    public int getFromCityId() {
        // Returns 0 until a city id has been stored.
        return number("from_city_id");
    }

    public int getToCityId() {
        return number("to_city_id");
    }

    public String getFromCityName() {
        return text("from_city_name");
    }

    public String getToCityName() {
        return text("to_city_name");
    }

    public void setJourneyDate(String date, String dayName) {
        prefs().edit().putString("journey_date", date).putString("journey_day", dayName).apply();
    }

    public String getJourneyDate() {
        return text("journey_date");
    }

    /** The date of the second leg: the return of a round trip, or trip 2 of a multi-city trip ("" for none). */
    public void setSecondTripDate(String date, String dayName) {
        // The day name goes under second_trip_day, which getSecondTripDay reads back.
        prefs().edit().putString("second_trip_date", date).putString("second_trip_day", dayName).apply();
    }

    public String getSecondTripDate() {
        return text("second_trip_date");
    }

    public void setTrip2FromCity(int id, String name) {
        prefs().edit().putInt("trip2_from_city_id", id).putString("trip2_from_city_name", name).apply();
    }

    public void setTrip2ToCity(int id, String name) {
        prefs().edit().putInt("trip2_to_city_id", id).putString("trip2_to_city_name", name).apply();
    }

    public int getTrip2FromCityId() {
        return number("trip2_from_city_id");
    }

    public int getTrip2ToCityId() {
        return number("trip2_to_city_id");
    }

    public String getTrip2FromCityName() {
        return text("trip2_from_city_name");
    }

    public String getTrip2ToCityName() {
        return text("trip2_to_city_name");
    }

    public void setTrip3FromCity(int id, String name) {
        prefs().edit().putInt("trip3_from_city_id", id).putString("trip3_from_city_name", name).apply();
    }

    public void setTrip3ToCity(int id, String name) {
        prefs().edit().putInt("trip3_to_city_id", id).putString("trip3_to_city_name", name).apply();
    }

    public int getTrip3FromCityId() {
        return number("trip3_from_city_id");
    }

    public int getTrip3ToCityId() {
        return number("trip3_to_city_id");
    }

    public String getTrip3FromCityName() {
        return text("trip3_from_city_name");
    }

    public String getTrip3ToCityName() {
        return text("trip3_to_city_name");
    }

    public void setTrip3Date(String date, String dayName) {
        prefs().edit().putString("trip3_date", date).putString("trip3_day", dayName).apply();
    }

    public String getTrip3Date() {
        return text("trip3_date");
    }

    /** The leg being booked: 1 onward (or trip 1), 2 return (or trip 2), 3 trip 3; 0 when the return is dropped. */
    public void setTripType(int tripType) {
        // Stored with no range check, so a value outside 0 to 3 is kept as given.
        put("trip_type", tripType);
    }

    public int getTripType() {
        return number("trip_type");
    }

    /** A multi-city trip (legs 1 to 3 between any cities), not a one-way or round trip. */
    public void setMultiCity(boolean multiCity) {
        put("multi_city", multiCity);
    }

    public boolean isMultiCity() {
        return flag("multi_city");
    }

    /** How many legs the trip has (1 one-way, 2 round trip or two-leg multi-city, 3). */
    public void setTotalLegs(int legs) {
        put("total_legs", legs);
    }

    public int getTotalLegs() {
        return number("total_legs");
    }

    /** The route list was opened by the home search (its back goes home). */
    public void setOpenedFromHome(boolean fromHome) {
        put("opened_from_home", fromHome);
    }

    public boolean isOpenedFromHome() {
        return flag("opened_from_home");
    }

    /** Clears the quick filters of the route list (eight values: flags "0", lists "") before a new list. */
    public void resetFilters(String... values) {
        // The values are joined with commas into route_filters: "0","0","0","0","","","","" gives
        // "0,0,0,0,,,,". filter_applied is set false in the same apply, so isFilterApplied agrees
        // with the reset.
        prefs().edit().putString("route_filters", String.join(",", values)).putBoolean("filter_applied", false).apply();
    }

    // The route list (AvailableRoutesActivityV2).

    /** The fare type the fares are shown in ("0" full, "1" single, "2" normal fares); "0" until the server sets one. */
    public String getFareType() {
        String fareType = text("fare_type");
        // An empty or never-stored value falls back to "0", so storing "" cannot leave the fare
        // type blank.
        return fareType.isEmpty() ? "0" : fareType;
    }

    /** The modify-search arrow is hidden while a ticket is rescheduled (setRescheduleEnabled): its cities stay. */
    public boolean isModifySearchHidden() {
        // Reads reschedule_enabled, the flag that setRescheduleEnabled writes; there is no
        // separate key for the modify-search arrow.
        return flag("reschedule_enabled");
    }

    public void setSearchModified(boolean modified) {
        put("search_modified", modified);
    }

    /** The Grand class's one-time info dialog has not been shown yet. */
    public boolean isGrandInfoPending() {
        // Defaults to true, unlike flag(), so on a fresh install the dialog is pending until
        // setGrandInfoPending(false) is stored.
        return prefs().getBoolean("grand_info_pending", true);
    }

    public void setGrandInfoPending(boolean pending) {
        put("grand_info_pending", pending);
    }

    public boolean isPlatinumInfoPending() {
        // Has the same true default as the Grand flag, under its own key.
        return prefs().getBoolean("platinum_info_pending", true);
    }

    public void setPlatinumInfoPending(boolean pending) {
        put("platinum_info_pending", pending);
    }

    /**
     * The bus classes and amenities of the listed routes (JSON), saved when a route is chosen, just before the
     * list opens the seat map: so the seat map is marked as opened from the route list (isFromAvailableRoutes).
     */
    public void setClassesJson(String json) {
        // from_available_routes is set true in the same apply as the JSON; no method of this class
        // sets it false again.
        prefs().edit().putString("classes_json", json).putBoolean("from_available_routes", true).apply();
    }

    public java.util.List<com.pelvemex.mba.humsafar.response.AmenitiesResponse.Amenity> getAmenities() {
        // Parses classes_json on every call; with nothing stored, text() hands Gson "" rather than
        // null, unlike textList, which returns null first.
        return new com.google.gson.Gson().fromJson(text("classes_json"),
                new com.google.gson.reflect.TypeToken<java.util.List<com.pelvemex.mba.humsafar.response.AmenitiesResponse.Amenity>>() {
                }.getType());
    }

    // Tickets: the user's type, a ticket being rescheduled (UpdateTicketDetailsActivity) and the sub-agent
    // details the ticket-print page keeps.

    public String getUserType() {
        return text("user_type");
    }

    public void setRescheduleEnabled(boolean enabled) {
        put("reschedule_enabled", enabled);
    }

    /** The booked trip a reschedule moves: its service, operator, fare, trip, boarding point, bus, destination, layout. */
    public void setRescheduleDetails(String serviceNumber, String operatorName, String totalFare, String tripId,
                                     String boardingPoint, String busId, String destinationCity, String seatLayout) {
        // All eight values go in one apply under reschedule_-prefixed keys, apart from the trip
        // search keys.
        prefs().edit().putString("reschedule_service", serviceNumber).putString("reschedule_operator", operatorName)
                .putString("reschedule_fare", totalFare).putString("reschedule_trip_id", tripId)
                .putString("reschedule_boarding_point", boardingPoint).putString("reschedule_bus_id", busId)
                .putString("reschedule_destination", destinationCity).putString("reschedule_seat_layout", seatLayout)
                .apply();
    }

    public String getSubAgentId() {
        return text("sub_agent_id");
    }

    public String getSubAgentWalletAmount() {
        return text("sub_agent_wallet");
    }

    public String getSubAgentCommissionAmount() {
        return text("sub_agent_commission");
    }

    public void setSubAgentDetails(boolean subAgent, String id, String walletAmount, String commissionAmount) {
        // The sub_agent flag and the three values are written together; the getters above read the
        // id, wallet and commission as text, "" before this call.
        prefs().edit().putBoolean("sub_agent", subAgent).putString("sub_agent_id", id)
                .putString("sub_agent_wallet", walletAmount).putString("sub_agent_commission", commissionAmount).apply();
    }

    // Payment (SavedCardPaymentActivity, SavedCardListActivity).

    public int getLoginType() {
        // Reads login_type, which setLoginType writes; returns 0 before any value is stored.
        return number("login_type");
    }

    /** The CVV typed on the selected saved card (the card carousel writes it; the pay step reads it). */
    public void setCvv(String cvv) {
        put("cvv", cvv);
    }

    public String getCvv() {
        return text("cvv");
    }

    /** A round trip goes on with its return leg (set when the user steps back from paying for it). */
    public void setReturnFlag(boolean returnFlag) {
        put("return_flag", returnFlag);
    }

    /** The kind of booking: "3" books without the order's booking flag; nothing sets another kind yet (""). */
    public String getBookingType() {
        return text("booking_type");
    }

    /** The contact of the last booking sent to the gateway. */
    public void saveBookingContact(boolean saved, String name, String mobile, String email) {
        prefs().edit().putBoolean("booking_contact_saved", saved).putString("booking_contact_name", name)
                .putString("booking_contact_mobile", mobile).putString("booking_contact_email", email).apply();
    }

    // The seat map (SeatArrangementActivity): the day names of the legs' dates and the seat screen's settings.

    public String getJourneyDay() {
        return text("journey_day");
    }

    public String getSecondTripDay() {
        return text("second_trip_day");
    }

    public String getTrip3Day() {
        return text("trip3_day");
    }

    /** "1" when the seat fares are shown with their surcharge. */
    public String getSurchargeFlag() {
        return text("surcharge_flag");
    }

    /** The number of seats is fixed (getTotalPax) and the seat map must get exactly that many. */
    public boolean isPaxCountFixed() {
        return flag("pax_count_fixed");
    }

    public String getTotalPax() {
        // Text, not a number: a caller must parse it, and it is "" until a value is stored.
        return text("total_pax");
    }

    /** The seat map was opened from the route list, so going back opens the list again. */
    public boolean isFromAvailableRoutes() {
        return flag("from_available_routes");
    }

    /** 3 keeps a return leg's seat map from stepping back to the onward leg. */
    public int getBookingMode() {
        // Shares booking_mode with setBookingMode; returns 0 until a mode is stored.
        return number("booking_mode");
    }

    /** The booking mode (2: a ticket being rescheduled, UpdateTicketDetailsActivity). */
    public void setBookingMode(int bookingMode) {
        put("booking_mode", bookingMode);
    }

    private SharedPreferences prefs() {
        // MODE_PRIVATE keeps the file to this app; Android returns the same instance for the same
        // name, so all the short-lived SessionManager objects see one set of values.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String text(String key) {
        // With "" as the default, string getters return no null; a key that holds a non-string
        // value makes getString throw ClassCastException, so each key must keep one type.
        return prefs().getString(key, "");
    }

    private void put(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    private int number(String key) {
        return prefs().getInt(key, 0);
    }

    private void put(String key, int value) {
        // The static type of the value picks the overload: put("k", 1) stores an int and put("k",
        // "1") a string, and only the matching getter reads it back.
        prefs().edit().putInt(key, value).apply();
    }

    private boolean flag(String key) {
        // Returns false for a missing key.
        return prefs().getBoolean(key, false);
    }

    private void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}

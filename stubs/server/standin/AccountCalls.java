package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * The stand-in server's account calls (see StandInServer): users in the shared users table, keyed by mobile. A login
 * or registration by mobile gets a fresh OTP and token, which the answer carries (the app checks the OTP itself);
 * the wallet check, profile and password calls then need that token. Passwords are stored as given or reset; the
 * GST states come from the seed's gst_states.
 */
final class AccountCalls {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String EXPIRED = "Your session has expired. Log in again.";

    private AccountCalls() {
    }

    static void register(StandInServer server) {
        State state = server.state;

        server.on("OTPBaseLogin", request -> {
            String mobile = State.text(request, "Mobile").trim();
            if (!mobile.matches("[0-9]{10}")) {
                return answer(0, "Enter a valid mobile number");
            }
            JsonObject user = state.find("users", "Mobile", mobile);
            if (user == null) {
                return otpAnswer(result("0", "This mobile number is not registered"), null);
            }
            // No text message goes out here: the OTP reaches the app only inside UserDetails, next
            // to this "sent" result.
            return otpAnswer(result("1", "OTP sent to " + mobile), newOtp(user));
        });

        server.on("OTPBaseRegistration", request -> {
            String mobile = State.text(request, "Mobile").trim();
            if (!mobile.matches("[0-9]{10}")) {
                return answer(0, "Enter a valid mobile number");
            }
            if (state.find("users", "Mobile", mobile) != null) {
                return otpAnswer(result("0", "This mobile number is already registered"), null);
            }
            JsonObject user = newUser(state, mobile);
            return otpAnswer(result("1", "OTP sent to " + mobile), newOtp(user));
        });

        server.on("ApplicationRegistration", request -> {
            String mobile = State.text(request, "Mobile").trim();
            String email = State.text(request, "Email").trim();
            JsonObject answer = answer(1, "");
            String fault = !mobile.matches("[0-9]{10}") ? "Enter a valid mobile number"
                    : State.text(request, "Password").isEmpty() ? "Enter a password"
                    : state.find("users", "Mobile", mobile) != null ? "This mobile number is already registered"
                    : emailTaken(state, email, null) ? "This email is already registered" : null;
            if (fault != null) {
                answer.add("Result", list(result("0", fault)));
                return answer;
            }
            JsonObject user = newUser(state, mobile);
            user.addProperty("Name", State.text(request, "Name").trim());
            user.addProperty("Email", email);
            user.addProperty("Gender", State.text(request, "Gender"));
            user.addProperty("Password", State.text(request, "Password"));
            user.addProperty("ReferrerCode", State.text(request, "ReferrerCode"));
            user.addProperty("DateOfBirth", shownDate(State.text(request, "DateOfBirth")));
            user.addProperty("AnniversaryDate", shownDate(State.text(request, "AnniversaryDate")));
            answer.add("Result", list(result("1", "Registered. Verify your mobile number " + mobile + ".")));
            return answer;
        });

        server.on("GetVerifyWalletAccount", request -> {
            JsonObject user = state.find("users", "UserID", State.number(request, "UserID"));
            JsonObject answer = answer(1, "");
            JsonObject result;
            if (user == null || !State.text(user, "Mobile").equals(State.text(request, "Mobile"))) {
                result = result("0", "No wallet account for this user");
            } else if (!tokenMatches(user, request)) {
                result = result("0", EXPIRED);
            } else {
                if (!user.has("Wallet")) {
                    user.addProperty("Wallet", 0);
                }
                result = result("1", "Wallet verified");
                result.addProperty("WalletAmount", State.text(user, "Wallet"));
            }
            answer.add("Result", list(result));
            return answer;
        });

        server.on("UpdateProfile", request -> {
            JsonObject user = state.find("users", "UserID", State.number(request, "UserID"));
            String phone = State.text(request, "Phone").trim();
            String email = State.text(request, "Email").trim();
            JsonObject other = state.find("users", "Mobile", phone);
            String fault = user == null ? "No such user" : !tokenMatches(user, request) ? EXPIRED
                    : other != null && other != user ? "This mobile number belongs to another account"
                    : emailTaken(state, email, user) ? "This email belongs to another account" : null;
            if (fault != null) {
                return profileAnswer(result("0", fault), null);
            }
            user.addProperty("Name", State.text(request, "Name").trim());
            user.addProperty("Email", email);
            user.addProperty("Gender", State.text(request, "Gender"));
            user.addProperty("Mobile", phone);
            user.addProperty("NearDearPhone", State.text(request, "NearDearPhone"));
            user.addProperty("DateOfBirth", shownDate(State.text(request, "DateOfBirth")));
            user.addProperty("AnniversaryDate", shownDate(State.text(request, "AnniversaryDate")));
            user.addProperty("GstStateID", State.number(request, "GstStateID"));
            user.addProperty("GstName", State.text(request, "GstName"));
            user.addProperty("GstNumber", State.text(request, "GstNumber"));
            String photo = State.text(request, "ProfileImage").replaceAll("\\s", "");
            if (!photo.isEmpty()) {
                user.addProperty("ProfileImage", "data:image/png;base64," + photo);
            }
            JsonObject detail = profile(user);
            detail.addProperty("ProfileID", State.text(user, "UserID"));
            detail.addProperty("Address", State.text(user, "Address"));
            detail.addProperty("City", State.text(user, "City"));
            detail.addProperty("State", State.text(user, "State"));
            detail.addProperty("Country", State.text(user, "Country"));
            return profileAnswer(result("1", "Profile updated"), detail);
        });

        server.on("MyBookingLogin", request -> {
            JsonObject user = state.find("users", "Mobile", State.text(request, "Mobile").trim());
            if (user == null) {
                return profileAnswer(result("0", "No account has this mobile number"), null);
            }
            if (!tokenMatches(user, request)) {
                return profileAnswer(result("0", EXPIRED), null);
            }
            JsonObject detail = profile(user);
            detail.addProperty("UserID", State.number(user, "UserID"));
            detail.addProperty("DisplayName", State.text(user, "Name"));
            return profileAnswer(result("1", ""), detail);
        });

        server.on("BindState", request -> {
            JsonObject answer = answer(1, "");
            answer.add("States", state.table("gst_states"));
            return answer;
        });

        server.on("ForgetPassword", request -> {
            JsonObject user = state.find("users", "Mobile", State.text(request, "Mobile").trim());
            JsonObject answer = answer(1, "");
            if (user == null || !State.text(user, "Email").equalsIgnoreCase(State.text(request, "Email").trim())) {
                answer.add("Messages", list(result("0", "No account has this email and mobile number")));
            } else {
                // The new password is only stored on the user; nothing in this code sends it to
                // the email the message names.
                user.addProperty("Password", code("abcdefghjkmnpqrstuvwxyz23456789", 8));
                answer.add("Messages", list(result("1", "A new password has been sent to " + State.text(user, "Email"))));
            }
            return answer;
        });

        server.on("ChangePassword", request -> {
            JsonObject user = state.find("users", "UserID", State.number(request, "UserID"));
            String password = State.text(request, "NewPassword");
            JsonObject result;
            if (user == null) {
                result = result("0", "No such user");
            } else if (!tokenMatches(user, request)) {
                result = result("0", EXPIRED);
            } else if (password.trim().isEmpty()) {
                result = result("0", "Enter a new password");
            } else {
                user.addProperty("Password", password);
                user.addProperty("Token", "");
                result = result("1", "Your password has been changed. Log in again.");
            }
            JsonObject data = new JsonObject();
            data.add("Items", list(result));
            JsonObject answer = answer(1, "");
            answer.add("Data", data);
            return answer;
        });
    }

    private static JsonObject newUser(State state, String mobile) {
        int max = 0;
        for (JsonElement row : state.table("users")) {
            max = Math.max(max, State.number(row.getAsJsonObject(), "UserID"));
        }
        JsonObject user = new JsonObject();
        user.addProperty("UserID", max + 1);
        user.addProperty("Mobile", mobile);
        user.addProperty("Name", "");
        user.addProperty("Email", "");
        user.addProperty("Password", "");
        user.addProperty("Gender", "");
        user.addProperty("Wallet", 0);
        return state.add("users", user);
    }

    /** A fresh OTP and token for the user; the user as the OTP answers show it. */
    private static JsonObject newOtp(JsonObject user) {
        user.addProperty("Otp", code("0123456789", 6));
        user.addProperty("Token", UUID.randomUUID().toString());
        String name = State.text(user, "Name").trim();
        int space = name.indexOf(' ');
        JsonObject detail = new JsonObject();
        detail.addProperty("OTP", State.text(user, "Otp"));
        detail.addProperty("UserID", State.number(user, "UserID"));
        detail.addProperty("Mobile", State.text(user, "Mobile"));
        detail.addProperty("Email", State.text(user, "Email"));
        detail.addProperty("Password", State.text(user, "Password"));
        detail.addProperty("FirstName", space < 0 ? name : name.substring(0, space));
        detail.addProperty("LastName", space < 0 ? "" : name.substring(space + 1));
        detail.addProperty("Gender", gender(user));
        detail.addProperty("DateOfBirth", State.text(user, "DateOfBirth"));
        detail.addProperty("ProfileImage", State.text(user, "ProfileImage"));
        detail.addProperty("Token", State.text(user, "Token"));
        detail.addProperty("City", State.text(user, "City"));
        detail.addProperty("UserType", "1");
        detail.addProperty("UserCategory", "B2C");
        detail.addProperty("UserGroup", "Customer");
        detail.addProperty("RouteID", 0);
        detail.addProperty("CompanyID", 0);
        detail.addProperty("BranchID", 0);
        return detail;
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject detail = new JsonObject();
        detail.addProperty("Name", State.text(user, "Name"));
        detail.addProperty("Email", State.text(user, "Email"));
        detail.addProperty("Phone", State.text(user, "Mobile"));
        detail.addProperty("NearDearPhone", State.text(user, "NearDearPhone"));
        detail.addProperty("Gender", gender(user));
        detail.addProperty("DateOfBirth", State.text(user, "DateOfBirth"));
        detail.addProperty("AnniversaryDate", State.text(user, "AnniversaryDate"));
        detail.addProperty("ProfileImage", State.text(user, "ProfileImage"));
        detail.addProperty("GstStateID", State.number(user, "GstStateID"));
        detail.addProperty("GstName", State.text(user, "GstName"));
        detail.addProperty("GstNumber", State.text(user, "GstNumber"));
        return detail;
    }

    /** Genders are stored as the seed's "F"/"M" or as the app's words; the app reads words. */
    private static String gender(JsonObject user) {
        String gender = State.text(user, "Gender");
        return gender.equals("F") ? "Female" : gender.equals("M") ? "Male" : gender;
    }

    private static boolean tokenMatches(JsonObject user, JsonObject request) {
        String token = State.text(user, "Token");
        return !token.isEmpty() && token.equals(State.text(request, "Token"));
    }

    private static boolean emailTaken(State state, String email, JsonObject self) {
        return !email.isEmpty() && !state.rows("users", u -> u != self
                && State.text(u, "Email").equalsIgnoreCase(email)).isEmpty();
    }

    /** The app sends dates as yyyy-MM-dd and shows them as dd-MM-yyyy, the form the server answers in. */
    private static String shownDate(String apiDate) throws ParseException {
        if (apiDate.trim().isEmpty()) {
            return "";
        }
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(apiDate.trim());
        return new SimpleDateFormat("dd-MM-yyyy").format(date);
    }

    private static String code(String alphabet, int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return code.toString();
    }

    private static JsonObject answer(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", status);
        answer.addProperty("Message", message);
        return answer;
    }

    private static JsonObject result(String status, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("Status", status);
        result.addProperty("Message", message);
        return result;
    }

    private static JsonArray list(JsonObject item) {
        JsonArray list = new JsonArray();
        list.add(item);
        return list;
    }

    private static JsonObject otpAnswer(JsonObject otpStatus, JsonObject user) {
        JsonObject data = new JsonObject();
        data.add("OtpStatus", list(otpStatus));
        data.add("UserDetails", user == null ? new JsonArray() : list(user));
        JsonObject answer = answer(1, "");
        answer.add("Data", data);
        return answer;
    }

    private static JsonObject profileAnswer(JsonObject result, JsonObject user) {
        JsonObject data = new JsonObject();
        data.add("Results", list(result));
        data.add("UserDetails", user == null ? new JsonArray() : list(user));
        JsonObject answer = answer(1, "");
        answer.add("Data", data);
        return answer;
    }
}

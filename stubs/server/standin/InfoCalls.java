package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in server's calls of the information screens (see StandInServer): the company's pages, a user's
 * referral code, the branches by city, feedback and journey ratings (both kept), and the on-bus MagicBox page.
 */
final class InfoCalls {

    private InfoCalls() {
    }

    static void register(StandInServer server) {
        State state = server.state;

        server.on("GetCompanyAboutus", request -> {
            String html = State.text(state.settings("aboutUs"), "Html");
            if (!knownOperator(state, request) || html.isEmpty()) {
                return coded(0, knownOperator(state, request) ? "About us is not available" : "Unknown operator", null);
            }
            JsonObject page = new JsonObject();
            page.addProperty("Description", html);
            return coded(1, "Success", list("Data", page));
        });

        server.on("GetTermsAndConditions", request -> {
            if (!knownOperator(state, request)) {
                return StartCalls.answer(0, "Unknown operator", null);
            }
            String html = State.text(state.settings("terms"), "Html");
            JsonObject status = new JsonObject();
            status.addProperty("Status", html.isEmpty() ? "0" : "1");
            status.addProperty("Message", html.isEmpty() ? "Terms and conditions are not available" : "");
            JsonObject data = list("StatusList", status);
            JsonArray terms = new JsonArray();
            if (!html.isEmpty()) {
                JsonObject content = new JsonObject();
                content.addProperty("Content", html);
                terms.add(content);
            }
            data.add("TermsList", terms);
            return StartCalls.answer(1, "Success", data);
        });

        // The user's own code and text; a guest or a user without a code gets a message.
        server.on("GetReferralCode", request -> {
            JsonObject referral = state.find("referrals", "UserID", State.number(request, "UserID"));
            if (State.number(request, "UserID") == 0 || state.find("users", "UserID", State.number(request, "UserID")) == null) {
                return StartCalls.answer(0, "Please login to get your referral code", null);
            }
            if (referral == null) {
                return StartCalls.answer(0, "No referral code has been given to you yet", null);
            }
            JsonObject item = new JsonObject();
            item.addProperty("Code", State.text(referral, "Code"));
            item.addProperty("Link", State.text(referral, "Text"));
            return StartCalls.answer(1, "Success", list("Items", item));
        });

        // Every branch with its city's name and code (the city's ID), and the number of branches.
        server.on("ContactDetailsList", request -> {
            if (!knownOperator(state, request)) {
                return coded(0, "Unknown operator", null);
            }
            JsonArray branches = new JsonArray();
            for (JsonElement row : state.table("branches")) {
                JsonObject seed = row.getAsJsonObject();
                JsonObject city = state.find("cities", "CityID", State.number(seed, "CityID"));
                JsonObject branch = new JsonObject();
                branch.addProperty("BranchID", State.number(seed, "BranchID"));
                branch.addProperty("CityName", State.text(city, "CityName"));
                branch.addProperty("CityCode", State.text(seed, "CityID"));
                for (String field : new String[]{"Name", "Address", "Phone", "Email", "Fax", "Timings"}) {
                    branch.addProperty(field, State.text(seed, field));
                }
                branch.addProperty("ActiveFlag", State.number(seed, "Active"));
                branch.addProperty("EnabledFlag", State.number(seed, "Enabled"));
                branches.add(branch);
            }
            JsonObject count = new JsonObject();
            count.addProperty("Count", String.valueOf(branches.size()));
            JsonObject result = list("Counts", count);
            result.add("Branches", branches);
            return coded(branches.size() > 0 ? 1 : 0, branches.size() > 0 ? "Success" : "No branches", result);
        });

        // A feedback of a known type is kept, numbered; the answer names its type and number.
        server.on("Send_Feedback", request -> {
            JsonObject type = state.find("feedbackTypes", "ID", State.number(request, "FeedbackTypeID"));
            JsonObject item = new JsonObject();
            if (type == null || State.text(request, "Message").isEmpty()) {
                item.addProperty("Status", "0");
                item.addProperty("Message", type == null ? "Please choose the type of your feedback" : "Please write your feedback");
            } else {
                JsonObject feedback = request.deepCopy();
                feedback.addProperty("FeedbackNo", state.next("feedback", 0));
                state.add("feedback", feedback);
                item.addProperty("Status", "1");
                item.addProperty("Message", "Thank you. Your " + State.text(type, "Name").toLowerCase() + " no. "
                        + feedback.get("FeedbackNo").getAsInt() + " is registered; we will reply on "
                        + State.text(request, "Email") + ".");
            }
            return coded(1, "Success", list("Items", item));
        });

        server.on("BindFeedBack", request -> {
            JsonObject answer = StartCalls.answer(1, "Success", null);
            answer.add("Items", state.table("feedbackOptions").deepCopy());
            return answer;
        });

        // One rating per booked PNR, of one to five stars, naming only known feedback options.
        server.on("InsertReviewRating", request -> {
            String pnr = State.text(request, "PNR");
            int rating = State.number(request, "Rating");
            String title;
            boolean taken = false;
            if (state.find("bookings", "PNR", pnr) == null) {
                title = "No booking has the PNR " + pnr;
            } else if (rating < 1 || rating > 5) {
                title = "Please rate from one to five stars";
            } else if (state.find("ratings", "PNR", pnr) != null) {
                title = "This journey has already been rated";
            } else if (!knownOptions(state, State.text(request, "FeedbackIDs"))) {
                title = "Unknown feedback option";
            } else {
                state.add("ratings", request.deepCopy());
                title = "Thank you for rating your journey " + pnr;
                taken = true;
            }
            JsonObject result = new JsonObject();
            result.addProperty("ResultCode", taken ? 1 : 0);
            result.addProperty("Title", title);
            JsonObject answer = StartCalls.answer(1, "Success", null);
            JsonArray data = new JsonArray();
            data.add(result);
            answer.add("Data", data);
            return answer;
        });

        // The on-bus portal's home page (MagicBoxActivity loads it from AppConstants.MAGIC_BOX_URL).
        server.on("homePage.php", request -> {
            JsonObject box = state.settings("magicBox");
            StringBuilder html = new StringBuilder("<html><body><h2>").append(State.text(box, "Title")).append("</h2><ul>");
            for (JsonElement row : box.has("Items") ? box.getAsJsonArray("Items") : new JsonArray()) {
                html.append("<li>").append(State.text(row.getAsJsonObject(), "Kind")).append(": ")
                        .append(State.text(row.getAsJsonObject(), "Title")).append("</li>");
            }
            return new StandInServer.Page("text/html; charset=utf-8", html.append("</ul></body></html>").toString());
        });
    }

    private static boolean knownOperator(State state, JsonObject request) {
        return State.text(state.settings("company"), "Operator").equals(State.text(request, "Operator"));
    }

    private static boolean knownOptions(State state, String ids) {
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty() && state.find("feedbackOptions", "ID", id.trim()) == null) {
                return false;
            }
        }
        return true;
    }

    /** An object holding one list of one item. */
    private static JsonObject list(String name, JsonObject item) {
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject holder = new JsonObject();
        holder.add(name, items);
        return holder;
    }

    /** The answer of the calls that give Code, Message and Result. */
    private static JsonObject coded(int code, String message, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", code);
        answer.addProperty("Message", message);
        answer.add("Result", result);
        return answer;
    }
}

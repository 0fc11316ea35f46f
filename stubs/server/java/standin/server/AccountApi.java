// Part of the stand-in for the app's server, which can't be had here (see README).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

import static standin.server.StandInServer.Reply;
import static standin.server.StandInServer.Request;
import static standin.server.StandInServer.badRequest;
import static standin.server.StandInServer.html;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.refuse;

/**
 * The stand-in server's accounts and common lists: app version, employee and citizen log-in,
 * passwords, OTPs and registration, districts/blocks/villages, content and privacy pages, questions.
 */
final class AccountApi {

    private final StandInServer server;
    private final Store store;
    private final Random random = new Random();

    AccountApi(StandInServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    void register() {
        server.get("/api/villageapi/version", false, this::version);
        server.post("/api/user/login", false, this::login);
        server.post("/api/user/changepassword", true, this::changePassword);

        server.post("/api/commentapi/citizenlogin", false, this::citizenLogin);
        server.get("/api/commonapi/generateotpforcitizenuser/{}", false, this::generateOtp);
        server.get("/api/commonapi/compareotp/{}/{}", false, this::compareOtp);
        server.get("/api/commonapi/resendotp/{}", false, this::resendOtp);
        server.post("/api/commentapi/registercitizenuser", false, this::registerCitizen);
        server.get("/api/commentapi/citizenforgotpassword/{}", false, this::citizenForgotPassword);
        server.post("/api/commentapi/citizenchangepassword", false, this::citizenChangePassword);

        server.get("/api/commonapi/getalldistrict", false, this::districts);
        server.get("/api/commonapi/getblockbydistid/{}", false, this::blocks);
        server.get("/api/commonapi/getvillagebyblockid/{}", false, this::villages);

        server.get("/api/commonapi/getcontent/{}", false, this::content);
        server.get("/api/other/privacypolicy", false, request -> html(store.privacyPolicyEn));
        server.get("/other/privacypolicy/pb", false, request -> html(store.privacyPolicyPb));
        server.get("/api/commonapi/getallquestion", false, request -> ok("Success", store.questions));
    }

    private Reply version(Request request) {
        JsonArray data = new JsonArray();
        data.add(StandInServer.GSON.toJsonTree(store.version));
        return ok("Success", data);
    }

    // region employees

    private Reply login(Request request) {
        JsonObject body = request.json();
        Store.Employee employee = store.employee(text(body, "Username"));
        if (employee == null || !employee.password.equals(text(body, "Password"))) {
            return refuse("Invalid username or password");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, employee.username);
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", token);
        data.addProperty("disttId", employee.districtId);
        data.addProperty("blockId", employee.blockId);
        data.addProperty("roleId", employee.roleId);
        data.addProperty("empName", employee.name);
        data.addProperty("emailId", employee.emailId);
        data.addProperty("mobileNo", employee.mobileNo);
        data.addProperty("firstLoginFlag", employee.firstLoginFlag);
        return ok("Login successful", data);
    }

    private Reply changePassword(Request request) {
        JsonObject body = request.json();
        Store.Employee employee = request.employee;
        if (!employee.password.equals(text(body, "oldpassword"))) {
            return refuse("Old password is incorrect");
        }
        String password = text(body, "password");
        if (password.isEmpty()) {
            return refuse("Please enter a new password");
        }
        employee.password = password;
        employee.firstLoginFlag = false;
        return ok("Password changed successfully", null);
    }

    // endregion

    // region citizens

    private Reply citizenLogin(Request request) {
        JsonObject body = request.json();
        Store.Citizen citizen = store.citizen(text(body, "username"));
        if (citizen == null || !citizen.password.equals(text(body, "Password"))) {
            return badRequest("Invalid mobile number or password");
        }
        // The device token is only logged and not stored with the citizen.
        server.log("Device token of " + citizen.username + ": " + text(body, "DeviceToken"));
        JsonObject row = new JsonObject();
        row.addProperty("username", citizen.username);
        row.addProperty("districtID", citizen.districtId);
        row.addProperty("blockId", citizen.blockId);
        row.addProperty("villageId", citizen.villageId);
        row.addProperty("name", citizen.name);
        row.addProperty("emailid", citizen.emailid);
        JsonArray table = new JsonArray();
        table.add(row);
        JsonObject data = new JsonObject();
        data.add("newTable", table);
        return ok("Login successful", data);
    }

    private Reply generateOtp(Request request) {
        String mobile = request.param(0);
        if (!isMobile(mobile)) {
            return refuse("Please enter a valid mobile number");
        }
        if (store.citizen(mobile) != null) {
            return refuse("This mobile number is already registered");
        }
        sendOtp(mobile);
        return ok("OTP sent", null);
    }

    private Reply compareOtp(Request request) {
        String otp = request.param(0);
        String mobile = request.param(1);
        if (!otp.equals(store.otps.get(mobile))) {
            return refuse("Invalid OTP");
        }
        return ok("OTP verified", null);
    }

    private Reply resendOtp(Request request) {
        String mobile = request.param(0);
        if (!isMobile(mobile)) {
            return refuse("Please enter a valid mobile number");
        }
        sendOtp(mobile);
        return ok("OTP sent again", null);
    }

    private void sendOtp(String mobile) {
        // No SMS is sent: the six-digit OTP (for example 000042 when nextInt gives 42) is only
        // kept in store.otps and written to the server log, although the reply says "OTP sent".
        String otp = String.format("%06d", random.nextInt(1000000));
        store.otps.put(mobile, otp);
        server.log("SMS to " + mobile + ": Your OTP is " + otp);
    }

    private Reply registerCitizen(Request request) {
        JsonObject body = request.json();
        String mobile = text(body, "username");
        String password = text(body, "Password");
        if (!isMobile(mobile)) {
            return refuse("Please enter a valid mobile number");
        }
        if (store.citizen(mobile) != null) {
            return refuse("This mobile number is already registered");
        }
        if (password.isEmpty() || !password.equals(text(body, "ConfirmPassword"))) {
            return refuse("Password and confirm password do not match");
        }
        Store.Place village = store.village(number(text(body, "VillageId")));
        if (village == null) {
            return refuse("Please select your village");
        }
        Store.Citizen citizen = new Store.Citizen();
        citizen.username = mobile;
        citizen.password = password;
        citizen.name = text(body, "Name");
        citizen.emailid = text(body, "EmailId");
        citizen.villageId = village.id;
        citizen.blockId = village.blockId;
        Store.Place block = Store.byId(store.blocks, village.blockId);
        citizen.districtId = block == null ? number(text(body, "DistrictId")) : block.districtId;
        store.citizens.add(citizen);
        server.log("Device token of " + mobile + ": " + text(body, "DeviceToken"));
        store.otps.remove(mobile);
        return ok("Registration successful", null);
    }

    private Reply citizenForgotPassword(Request request) {
        String mobile = request.param(0);
        Store.Citizen citizen = store.citizen(mobile);
        if (citizen == null) {
            return refuse("This mobile number is not registered");
        }
        // The new password goes only to the server log, not to the phone, although the reply says
        // it has been sent to the mobile number.
        citizen.password = "pw" + String.format("%06d", random.nextInt(1000000));
        server.log("SMS to " + mobile + ": Your new password is " + citizen.password);
        return ok("A new password has been sent to your mobile number", null);
    }

    private Reply citizenChangePassword(Request request) {
        JsonObject body = request.json();
        Store.Citizen citizen = store.citizen(text(body, "MobileNumber"));
        if (citizen == null || !citizen.password.equals(text(body, "oldpassword"))) {
            return refuse("Old password is incorrect");
        }
        String password = text(body, "password");
        if (password.isEmpty()) {
            return refuse("Please enter a new password");
        }
        citizen.password = password;
        return ok("Password changed successfully", null);
    }

    // endregion

    // region lists and pages

    private Reply districts(Request request) {
        JsonArray data = new JsonArray();
        for (Store.Place district : store.districts) {
            JsonObject row = new JsonObject();
            row.addProperty("disttId", district.id);
            row.addProperty("disttNameEn", district.name);
            data.add(row);
        }
        return ok("Success", data);
    }

    private Reply blocks(Request request) {
        int districtId = number(request.param(0));
        JsonArray data = new JsonArray();
        for (Store.Place block : store.blocks) {
            if (block.districtId == districtId) {
                JsonObject row = new JsonObject();
                row.addProperty("blockId", block.id);
                row.addProperty("blockName", block.name);
                data.add(row);
            }
        }
        return ok("Success", data);
    }

    private Reply villages(Request request) {
        int blockId = number(request.param(0));
        JsonArray data = new JsonArray();
        for (Store.Place village : store.villages) {
            if (village.blockId == blockId) {
                JsonObject row = new JsonObject();
                row.addProperty("villageId", village.id);
                row.addProperty("villageName", village.name);
                data.add(row);
            }
        }
        return ok("Success", data);
    }

    private Reply content(Request request) {
        JsonArray data = new JsonArray();
        if (request.param(0).equals("1")) {
            JsonObject row = new JsonObject();
            row.addProperty("content", store.content);
            data.add(row);
        }
        return ok("Success", data);
    }

    // endregion

    // region helpers

    /** A member's text ("" when absent or null); numbers come back as their text. */
    static String text(JsonObject body, String key) {
        JsonElement element = body.get(key);
        return element == null || element.isJsonNull() || !element.isJsonPrimitive() ? "" : element.getAsString().trim();
    }

    /** A decimal integer, or -1 when the text is not one. */
    static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static boolean isMobile(String text) {
        return text.matches("[6-9][0-9]{9}");
    }

    // endregion
}

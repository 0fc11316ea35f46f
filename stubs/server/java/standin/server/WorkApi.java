// Part of the stand-in for the app's server, which can't be had here (see README).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.gov.almerel.smartvillage.model.Feedback;
import in.gov.almerel.smartvillage.model.FileInfo;
import in.gov.almerel.smartvillage.model.Question;
import in.gov.almerel.smartvillage.model.SurveyQuestion;
import in.gov.almerel.smartvillage.model.VillageWork;
import in.gov.almerel.smartvillage.model.WorkDetail;
import in.gov.almerel.smartvillage.model.WorkStatus;
import in.gov.almerel.smartvillage.model.WorkSurvey;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Predicate;

import static standin.server.AccountApi.number;
import static standin.server.AccountApi.text;
import static standin.server.StandInServer.GSON;
import static standin.server.StandInServer.Reply;
import static standin.server.StandInServer.Request;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.refuse;

/**
 * The stand-in server's works: the one store of works read by the citizens', officers' and rural
 * head's screens, feedback, dashboards, panchayat secretaries, status updates, added works,
 * deactivation, village summaries and client error reports.
 */
final class WorkApi {

    private static final String[] UPDATE_FILE_PARTS = {"estimatedDoc", "beforeWork", "afterWork", "currentWork"};
    private static final String[] UPDATE_FILE_TYPES = {"EstimatedDoc", "BeforeWork", "AfterWork", "CurrentWork"};

    private final StandInServer server;
    private final Store store;

    WorkApi(StandInServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    void register() {
        server.get("/api/commentapi/getallworksurveybyvillageid/{}/{}/{}", false,
                request -> page(request, this::villageWork));
        server.post("/api/commentapi/postcomment", false, this::postComment);
        server.get("/api/commentapi/getcitizendetailbyworkid/{}", false, this::citizenDetails);
        server.get("/api/commentapi/getfeedbackbycitizenandwokid/{}/{}", false, this::citizenFeedback);

        server.get("/api/user/rolewisedashboard", true, this::dashboard);
        server.post("/api/blockapi/addpanchayatsecretary", true, this::addSecretary);
        server.get("/api/blockapi/panchayatsecretaryuserlist", true, this::secretaries);
        server.get("/api/panchayatapi/getallvillagelist", true, this::secretaryVillages);
        server.get("/api/blockapi/workstatuslist/{}/{}/{}", true, request -> page(request, this::workDetail));
        server.get("/api/blockapi/workstatusedit/{}", true, this::workStatus);
        server.post("/api/blockapi/workstatusupdate", true, this::updateWorkStatus);
        server.post("/api/error", false, this::errorReport);

        server.get("/api/commonapi/getworktypelist", false, request -> list(store.workTypes, "workTypeId", "workType", null));
        server.get("/api/commonapi/getallproposedworkbyworktypeid/{}", false,
                request -> list(store.proposedWorks, "proposedWorkId", "proposedWorkName", number(request.param(0))));
        server.get("/api/commonapi/getexecutingagencylist", false,
                request -> list(store.executingAgencies, "executingAgencyId", "executingAgencyName", null));
        server.post("/api/villageapi/addwork", true, this::addWork);
        // A village without active works answers data null, which the list shows as its empty view.
        server.get("/api/villageapi/getregisteredworklistbyvillage/{}/{}/{}", true, request ->
                store.activeWorks(number(request.param(0))).isEmpty() ? ok("No work found", null) : page(request, this::workSurvey));
        server.get("/api/villageapi/activedeactivateregisteredworkstatus/{}/1", true, this::deactivate);
        server.get("/api/ruralapi/getvillageworksummary/{}/{}", true, this::villageSummary);
    }

    // region work lists

    /** Rows [offset, end) of the village's active works, each {workModel, documentModel}. */
    private Reply page(Request request, Function<Store.Work, Object> model) {
        List<Store.Work> works = store.activeWorks(number(request.param(0)));
        int offset = Math.max(number(request.param(1)), 0);
        int end = Math.min(number(request.param(2)), works.size());
        JsonArray data = new JsonArray();
        for (int i = offset; i < end; i++) {
            Store.Work work = works.get(i);
            JsonObject row = new JsonObject();
            row.add("workModel", GSON.toJsonTree(model.apply(work)));
            row.add("documentModel", GSON.toJsonTree(fileInfos(work.documents)));
            data.add(row);
        }
        return ok("Success", data);
    }

    private VillageWork villageWork(Store.Work work) {
        VillageWork model = new VillageWork();
        model.surveyId = String.valueOf(work.id);
        model.district = nameOf(store.districtOf(work));
        model.block = nameOf(store.blockOf(work));
        model.village = nameOf(store.village(work.villageId));
        model.workType = store.workTypeName(work);
        model.proposedWork = store.name(store.proposedWorks, work.proposedWorkId);
        model.startDate = work.startDate.isEmpty() ? null : work.startDate;
        model.completedDate = work.completedDate.isEmpty() ? null : work.completedDate;
        model.sanctionedAmount = work.sanctionedAmount;
        model.status = Store.STATUS_LABELS[work.status];
        model.executingAgency = work.executingAgency;
        return model;
    }

    private WorkDetail workDetail(Store.Work work) {
        WorkDetail model = new WorkDetail();
        model.workId = String.valueOf(work.id);
        model.proposedWorkName = store.name(store.proposedWorks, work.proposedWorkId);
        model.projectSanctionedDate = work.sanctionedDate;
        model.implementingAgencyName = work.executingAgency;
        model.workStatus = Store.STATUS_LABELS[work.status];
        model.sanctionedAmount = work.sanctionedAmount;
        model.firstInstallment = work.firstInstallment;
        model.secondInstallment = work.secondInstallment;
        return model;
    }

    private WorkSurvey workSurvey(Store.Work work) {
        WorkSurvey model = new WorkSurvey();
        model.workSurveyId = String.valueOf(work.id);
        model.blockNames = nameOf(store.blockOf(work));
        model.villageNames = nameOf(store.village(work.villageId));
        model.workType = store.workTypeName(work);
        model.proposedWorkName = store.name(store.proposedWorks, work.proposedWorkId);
        model.executingAgency = work.executingAgency;
        model.estimatedAmount = work.sanctionedAmount;
        model.submittedDate = work.submittedDate;
        return model;
    }

    private static List<FileInfo> fileInfos(List<Store.Doc> docs) {
        List<FileInfo> list = new ArrayList<>();
        for (Store.Doc doc : docs) {
            FileInfo info = new FileInfo();
            info.filePath = doc.filePath;
            info.fileName = doc.fileName;
            info.fileType = doc.fileType;
            info.fileLat = doc.fileLat;
            info.fileLong = doc.fileLong;
            list.add(info);
        }
        return list;
    }

    private static String nameOf(Store.Place place) {
        return place == null ? "" : place.name;
    }

    // endregion

    // region feedback

    private Reply postComment(Request request) {
        Multipart form = request.multipart();
        Store.Work work = store.work(number(form.text("workSurveyId")));
        if (work == null || !work.active) {
            return refuse("Work not found");
        }
        int rating = number(form.text("Rating"));
        if (rating < 0 || rating > 5) {
            return refuse("Please give a rating");
        }
        Store.Comment comment = new Store.Comment();
        comment.workId = work.id;
        comment.name = form.text("name");
        comment.phoneNumber = form.text("phoneNumber");
        comment.rating = rating;
        comment.createdOn = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date());
        try {
            for (JsonElement element : JsonParser.parseString(form.text("QuestionAnswerJson")).getAsJsonArray()) {
                JsonObject object = element.getAsJsonObject();
                Store.Answer answer = new Store.Answer();
                answer.questionId = number(text(object, "QuestionId"));
                answer.answer = text(object, "Answer");
                comment.answers.add(answer);
            }
        } catch (RuntimeException e) {
            return refuse("Please answer the questions");
        }
        int index = store.comments.size() + 1;
        for (Multipart.Part part : form.files("EstimatedDoc")) {
            comment.documents.add(storeFile("/Uploads/Feedback/" + index + "/", part, "CitizenUpload",
                    form.text("FileLat"), form.text("FileLong")));
        }
        store.comments.add(comment);
        return ok("Feedback submitted successfully", null);
    }

    private Reply citizenDetails(Request request) {
        int workId = number(request.param(0));
        Store.Work work = store.work(workId);
        List<Feedback> rows = new ArrayList<>();
        for (Store.Comment comment : store.comments) {
            if (comment.workId == workId) {
                Feedback row = new Feedback();
                row.name = comment.name;
                row.phoneNumber = comment.phoneNumber;
                Store.Citizen citizen = store.citizen(comment.phoneNumber);
                row.village = citizen != null ? nameOf(store.village(citizen.villageId))
                        : work != null ? nameOf(store.village(work.villageId)) : "";
                row.rating = String.valueOf(comment.rating);
                row.createdDate = comment.createdOn;
                rows.add(row);
            }
        }
        return ok("Success", rows);
    }

    private Reply citizenFeedback(Request request) {
        String mobile = request.param(0);
        int workId = number(request.param(1));
        JsonArray feedbacks = new JsonArray();
        JsonArray docs = new JsonArray();
        for (Store.Comment comment : store.comments) {
            if (comment.workId != workId || !comment.phoneNumber.equals(mobile)) {
                continue;
            }
            List<SurveyQuestion> questionList = new ArrayList<>();
            for (Store.Answer answer : comment.answers) {
                SurveyQuestion row = new SurveyQuestion();
                row.question = questionText(answer.questionId);
                row.answer = answer.answer;
                row.createdOn = comment.createdOn.split(" ")[0];
                questionList.add(row);
            }
            JsonObject feedback = new JsonObject();
            feedback.add("questionlist", GSON.toJsonTree(questionList));
            feedbacks.add(feedback);
            for (Store.Doc doc : comment.documents) {
                JsonObject row = new JsonObject();
                row.addProperty("fileLat", doc.fileLat);
                row.addProperty("fileLong", doc.fileLong);
                row.addProperty("fileName", doc.fileName);
                row.addProperty("filepath", doc.filePath);
                docs.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("feedbacks", feedbacks);
        data.add("feedbackDocs", docs);
        return ok("Success", data);
    }

    private String questionText(int questionId) {
        for (Question question : store.questions) {
            if (question.questionId == questionId) {
                return question.question;
            }
        }
        return "";
    }

    // endregion

    // region dashboards and summaries

    private Reply dashboard(Request request) {
        Store.Employee employee = request.employee;
        JsonArray data = new JsonArray();
        if (employee.roleId == 143) {
            for (Store.Place block : store.blocks) {
                if (block.districtId == employee.districtId) {
                    JsonObject row = new JsonObject();
                    row.addProperty("blockNameEn", block.name);
                    addCounts(row, work -> block == store.blockOf(work));
                    data.add(row);
                }
            }
        } else if (employee.roleId == 138) {
            data.add(addCounts(new JsonObject(), work -> {
                Store.Place block = store.blockOf(work);
                return block != null && block.id == employee.blockId;
            }));
        } else if (employee.isSecretary()) {
            data.add(addCounts(new JsonObject(), work -> employee.villageIds.contains(work.villageId)));
        } else if (employee.roleId == 144) {
            data.add(addCounts(new JsonObject(), work -> true));
        }
        return ok("Success", data);
    }

    private Reply villageSummary(Request request) {
        int proposedWorkId = number(request.param(0));
        int districtId = number(request.param(1));
        JsonArray data = new JsonArray();
        for (Store.Place village : store.villages) {
            Store.Place block = Store.byId(store.blocks, village.blockId);
            if (block == null || block.districtId != districtId || store.activeWorks(village.id).stream()
                    .noneMatch(work -> work.proposedWorkId == proposedWorkId)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("villageNameEn", village.name);
            row.addProperty("blockNameEn", block.name);
            data.add(addCounts(row, work -> work.villageId == village.id && work.proposedWorkId == proposedWorkId));
        }
        return ok("Success", data);
    }

    /** Adds totalWorks, yetToStart, ongoing (status 2 and 3) and completed over the matching active works. */
    private JsonObject addCounts(JsonObject row, Predicate<Store.Work> filter) {
        int[] counts = new int[5];
        for (Store.Work work : store.works) {
            if (work.active && filter.test(work)) {
                counts[work.status]++;
            }
        }
        row.addProperty("totalWorks", counts[1] + counts[2] + counts[3] + counts[4]);
        row.addProperty("yetToStart", counts[1]);
        row.addProperty("ongoing", counts[2] + counts[3]);
        row.addProperty("completed", counts[4]);
        return row;
    }

    // endregion

    // region panchayat secretaries

    private Reply addSecretary(Request request) {
        Store.Employee officer = request.employee;
        JsonObject body = request.json();
        String username = text(body, "username");
        String password = text(body, "password");
        if (username.isEmpty() || password.isEmpty()) {
            return refuse("Please enter the username and password");
        }
        if (!password.equals(text(body, "confirmPassword"))) {
            return refuse("Password and confirm password do not match");
        }
        List<Integer> villageIds = new ArrayList<>();
        if (body.has("villageId") && body.get("villageId").isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray("villageId")) {
                Store.Place village = store.village(number(element.getAsString()));
                if (village == null || village.blockId != officer.blockId) {
                    return refuse("Village " + element.getAsString() + " is not in your block");
                }
                villageIds.add(village.id);
            }
        }
        if (villageIds.isEmpty()) {
            return refuse("Please select at least one village");
        }
        if (store.employee(username) != null) {
            return refuse("Username already exists");
        }
        Store.Employee secretary = new Store.Employee();
        secretary.userId = store.employees.stream().mapToInt(employee -> employee.userId).max().orElse(0) + 1;
        secretary.username = username;
        secretary.password = password;
        secretary.roleId = 139;
        secretary.name = username;
        secretary.emailId = "";
        secretary.mobileNo = "";
        secretary.districtId = officer.districtId;
        secretary.blockId = officer.blockId;
        secretary.villageIds = villageIds;
        store.employees.add(secretary);
        return ok("Panchayat secretary created successfully", null);
    }

    private Reply secretaries(Request request) {
        JsonArray data = new JsonArray();
        for (Store.Employee employee : store.employees) {
            if (employee.isSecretary() && employee.blockId == request.employee.blockId) {
                List<String> names = new ArrayList<>();
                for (int villageId : employee.villageIds) {
                    names.add(nameOf(store.village(villageId)));
                }
                JsonObject row = new JsonObject();
                row.addProperty("username", employee.username);
                row.addProperty("userId", employee.userId);
                row.addProperty("village", String.join(", ", names));
                data.add(row);
            }
        }
        return ok("Success", data);
    }

    /** A secretary's own villages; for other callers, the villages of block ?id=. */
    private Reply secretaryVillages(Request request) {
        Store.Employee employee = request.employee;
        int blockId = number(request.query.getOrDefault("id", ""));
        JsonArray data = new JsonArray();
        for (Store.Place village : store.villages) {
            if (employee.isSecretary() ? employee.villageIds.contains(village.id) : village.blockId == blockId) {
                JsonObject row = new JsonObject();
                row.addProperty("VillageId", village.id);
                row.addProperty("VillageName", village.name);
                data.add(row);
            }
        }
        return ok("Success", data);
    }

    // endregion

    // region status edits, added works, deactivation

    private Reply workStatus(Request request) {
        Store.Work work = store.work(number(request.param(0)));
        if (work == null || !work.active) {
            return ok("No work found", null);
        }
        WorkStatus model = new WorkStatus();
        model.workStatusId = String.valueOf(work.id);
        model.workId = String.valueOf(work.id);
        model.statusType = String.valueOf(work.status);
        model.sanctionedAmount = work.sanctionedAmount;
        model.firstInstallment = work.firstInstallment;
        model.secondInstallment = work.secondInstallment;
        model.totalAmountReceived = work.totalAmountReceived;
        model.startDate = work.startDate;
        model.completedDate = work.completedDate;
        model.installmentPending = String.valueOf(work.installmentPending);
        return ok("Success", model);
    }

    private Reply updateWorkStatus(Request request) {
        Multipart form = request.multipart();
        Store.Work work = store.work(number(form.text("workId")));
        if (work == null || !work.active) {
            return refuse("Work not found");
        }
        int status = number(form.text("statusType"));
        if (status < 1 || status > 4) {
            return refuse("Please select the work status");
        }
        work.status = status;
        work.sanctionedAmount = form.text("sanctionedAmount");
        work.firstInstallment = form.text("firstInstallment");
        work.secondInstallment = form.text("secondInstallment");
        work.totalAmountReceived = form.text("totalAmountRecieved");
        work.startDate = form.text("startDate");
        work.completedDate = form.text("completedDate");
        work.installmentPending = form.text("installmentPending").equals("true");
        for (int i = 0; i < UPDATE_FILE_PARTS.length; i++) {
            for (Multipart.Part part : form.files(UPDATE_FILE_PARTS[i])) {
                work.documents.add(storeFile("/Uploads/Works/" + work.id + "/", part, UPDATE_FILE_TYPES[i],
                        form.text("FileLat"), form.text("FileLong")));
            }
        }
        return ok("Work status updated successfully", null);
    }

    private Reply addWork(Request request) {
        Multipart form = request.multipart();
        Store.Place village = store.village(number(form.text("VillageId")));
        if (village == null) {
            return refuse("Please select a village");
        }
        Store.Place proposed = Store.byId(store.proposedWorks, number(form.text("proposedWorkId")));
        if (proposed == null) {
            return refuse("Please select a proposed work");
        }
        if (form.text("estimatedAmount").isEmpty()) {
            return refuse("Please enter the sanctioned amount");
        }
        Store.Work work = new Store.Work();
        work.id = store.nextWorkId();
        work.villageId = village.id;
        work.proposedWorkId = proposed.id;
        String agency = store.name(store.executingAgencies, number(form.text("executingAgencyId")));
        String otherAgency = form.text("otherExecutingAgency");
        work.executingAgency = !otherAgency.isEmpty() && (agency.isEmpty() || agency.equals("Others")) ? otherAgency : agency;
        work.sanctionedAmount = form.text("estimatedAmount");
        work.sanctionedDate = form.text("ProjectSanctionedDate").replace('-', '/');
        work.submittedDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
        for (Multipart.Part part : form.files("estimatedDoc")) {
            work.documents.add(storeFile("/Uploads/Works/" + work.id + "/", part, "EstimatedDoc",
                    form.text("FileLat"), form.text("FileLong")));
        }
        store.works.add(work);
        return ok("Work added successfully", null);
    }

    private Reply deactivate(Request request) {
        Store.Work work = store.work(number(request.param(0)));
        if (work == null || !work.active) {
            return refuse("Work not found");
        }
        work.active = false;
        return ok("Work deactivated successfully", null);
    }

    /** Stores an uploaded file under folder and answers its document row. */
    private Store.Doc storeFile(String folder, Multipart.Part part, String fileType, String lat, String lng) {
        String name = part.fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty()) {
            name = "file";
        }
        String path = folder + name;
        for (int i = 2; store.file(path) != null; i++) {
            path = folder + i + "_" + name;
        }
        store.putFile(path, part.bytes);
        Store.Doc doc = new Store.Doc();
        doc.fileType = fileType;
        doc.filePath = path;
        doc.fileName = name;
        doc.fileLat = lat;
        doc.fileLong = lng;
        return doc;
    }

    // endregion

    // region lists and error reports

    /** id/name rows; only those of one work type when workTypeId is given. */
    private Reply list(List<Store.Place> places, String idKey, String nameKey, Integer workTypeId) {
        JsonArray data = new JsonArray();
        for (Store.Place place : places) {
            if (workTypeId == null || place.workTypeId == workTypeId) {
                JsonObject row = new JsonObject();
                row.addProperty(idKey, place.id);
                row.addProperty(nameKey, place.name);
                data.add(row);
            }
        }
        return ok("Success", data);
    }

    private Reply errorReport(Request request) {
        server.log("Error report: " + new String(request.body, StandardCharsets.UTF_8));
        return ok("Error logged", null);
    }

    // endregion
}

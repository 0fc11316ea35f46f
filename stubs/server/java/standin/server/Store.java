// Part of the stand-in for the app's server, which can't be had here (see README).
package standin.server;

import com.google.gson.Gson;

import in.gov.almerel.smartvillage.model.Question;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * In-memory state of the stand-in server: places, people, works, feedback, tokens, OTPs and stored
 * files, seeded from the data file. Callers hold the store's lock while they use it.
 */
final class Store {

    static final class Version {
        String androidVersion;
        boolean isForced;
    }

    static final class Place {
        int id;
        int districtId;
        int blockId;
        int workTypeId;
        String name;
    }

    static final class Employee {
        int userId;
        String username;
        String password;
        int roleId;
        String name;
        String emailId;
        String mobileNo;
        int districtId;
        int blockId;
        List<Integer> villageIds = new ArrayList<>();
        boolean firstLoginFlag;

        boolean isSecretary() {
            return roleId == 139 || roleId == 163;
        }
    }

    static final class Citizen {
        String username;
        String password;
        String name;
        String emailid;
        int districtId;
        int blockId;
        int villageId;
    }

    static final class Doc {
        String fileType;
        String filePath;
        String fileName;
        String fileLat;
        String fileLong;
    }

    static final class Work {
        int id;
        int villageId;
        int proposedWorkId;
        String executingAgency = "";
        int status = 1;
        boolean active = true;
        String sanctionedAmount = "";
        String firstInstallment = "";
        String secondInstallment = "";
        String totalAmountReceived = "";
        boolean installmentPending;
        String sanctionedDate = "";
        String startDate = "";
        String completedDate = "";
        String submittedDate = "";
        List<Doc> documents = new ArrayList<>();
    }

    static final class Answer {
        int questionId;
        String answer;
    }

    static final class Comment {
        int workId;
        String name;
        String phoneNumber;
        int rating;
        /** "MM/dd/yyyy hh:mm:ss a". */
        String createdOn;
        List<Answer> answers = new ArrayList<>();
        List<Doc> documents = new ArrayList<>();
    }

    static final class StoredFile {
        final String contentType;
        final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** The data file's shape. */
    private static final class Seed {
        Version version;
        List<Place> districts;
        List<Place> blocks;
        List<Place> villages;
        List<Employee> employees;
        List<Citizen> citizens;
        List<Place> workTypes;
        List<Place> proposedWorks;
        List<Place> executingAgencies;
        List<Question> questions;
        String content;
        String privacyPolicyEn;
        String privacyPolicyPb;
        List<Work> works;
        List<Comment> comments;
    }

    static final String[] STATUS_LABELS = {"", "Yet to Start", "Just Started", "50% Completed", "Completed"};

    final Version version;
    final List<Place> districts;
    final List<Place> blocks;
    final List<Place> villages;
    final List<Employee> employees;
    final List<Citizen> citizens;
    final List<Place> workTypes;
    final List<Place> proposedWorks;
    final List<Place> executingAgencies;
    final List<Question> questions;
    final String content;
    final String privacyPolicyEn;
    final String privacyPolicyPb;
    final List<Work> works;
    final List<Comment> comments;

    /** token -> employee username. */
    final Map<String, String> tokens = new HashMap<>();
    /** mobile -> last OTP sent. */
    final Map<String, String> otps = new HashMap<>();
    /** lower-cased path -> file. */
    private final Map<String, StoredFile> files = new HashMap<>();

    Store(Path dataFile) throws IOException {
        Seed seed;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, Seed.class);
        }
        version = seed.version;
        districts = orEmpty(seed.districts);
        blocks = orEmpty(seed.blocks);
        villages = orEmpty(seed.villages);
        employees = orEmpty(seed.employees);
        citizens = orEmpty(seed.citizens);
        workTypes = orEmpty(seed.workTypes);
        proposedWorks = orEmpty(seed.proposedWorks);
        executingAgencies = orEmpty(seed.executingAgencies);
        questions = orEmpty(seed.questions);
        content = seed.content;
        privacyPolicyEn = seed.privacyPolicyEn;
        privacyPolicyPb = seed.privacyPolicyPb;
        works = orEmpty(seed.works);
        comments = orEmpty(seed.comments);
        for (Work work : works) {
            for (Doc doc : work.documents) {
                putSampleFile(doc);
            }
        }
        for (Comment comment : comments) {
            for (Doc doc : comment.documents) {
                putSampleFile(doc);
            }
        }
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    // region look-ups

    static Place byId(List<Place> places, int id) {
        for (Place place : places) {
            if (place.id == id) {
                return place;
            }
        }
        return null;
    }

    String name(List<Place> places, int id) {
        Place place = byId(places, id);
        return place == null ? "" : place.name;
    }

    Employee employee(String username) {
        for (Employee employee : employees) {
            if (employee.username.equals(username)) {
                return employee;
            }
        }
        return null;
    }

    Citizen citizen(String mobile) {
        for (Citizen citizen : citizens) {
            if (citizen.username.equals(mobile)) {
                return citizen;
            }
        }
        return null;
    }

    Work work(int id) {
        for (Work work : works) {
            if (work.id == id) {
                return work;
            }
        }
        return null;
    }

    Place village(int id) {
        return byId(villages, id);
    }

    Place blockOf(Work work) {
        Place village = village(work.villageId);
        return village == null ? null : byId(blocks, village.blockId);
    }

    Place districtOf(Work work) {
        Place block = blockOf(work);
        return block == null ? null : byId(districts, block.districtId);
    }

    String workTypeName(Work work) {
        Place proposed = byId(proposedWorks, work.proposedWorkId);
        return proposed == null ? "" : name(workTypes, proposed.workTypeId);
    }

    /** Active works of one village, newest first. */
    List<Work> activeWorks(int villageId) {
        List<Work> list = new ArrayList<>();
        for (int i = works.size() - 1; i >= 0; i--) {
            Work work = works.get(i);
            if (work.active && work.villageId == villageId) {
                list.add(work);
            }
        }
        return list;
    }

    int nextWorkId() {
        int max = 0;
        for (Work work : works) {
            max = Math.max(max, work.id);
        }
        return max + 1;
    }

    // endregion

    // region files

    StoredFile file(String path) {
        return files.get(path.toLowerCase(Locale.ROOT));
    }

    void putFile(String path, byte[] bytes) {
        files.put(path.toLowerCase(Locale.ROOT), new StoredFile(contentType(path), bytes));
    }

    private void putSampleFile(Doc doc) {
        if (doc.filePath.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            putFile(doc.filePath, samplePdf(doc.fileName));
        } else {
            putFile(doc.filePath, samplePng());
        }
    }

    static String contentType(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        if (lower.endsWith(".pdf")) {
            return "application/pdf";
        }
        return "application/octet-stream";
    }

    /** A 16x16 green PNG. */
    static byte[] samplePng() {
        int size = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(0x2e);
                raw.write(0x8b);
                raw.write(0x57);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[4096];
        int length = deflater.deflate(buffer);
        deflater.end();
        byte[] idat = new byte[length];
        System.arraycopy(buffer, 0, idat, 0, length);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        pngChunk(png, "IDAT", idat);
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A one-page PDF that shows one line of text. */
    static byte[] samplePdf(String title) {
        String text = title.replaceAll("[()\\\\]", "");
        String stream = "BT /F1 18 Tf 30 70 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 144] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // endregion
}

/*
 * Stand-in for the sugar factory's web service (and banner service), not the real server.
 * Builds the answer of each service1.svc operation, of the banner call and of the ad/banner image URLs from the data
 * file's records and the request, in the formats the app parses; slot bookings, OTPs, complaints and messages are kept
 * in memory.
 */
package kisaan.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import kisaan.stub.FactoryData.Row;

final class FactoryService {

    private static final String SECTION = "AKSAmity@@@@@@@@@@Software";
    private static final String NO_ROW = "102#There is no row at position 0.";
    private static final String DAY = "dd/MMM/yyyy";
    private static final String ADS_TIME = "MM/dd/yyyy hh:mm:ss a";

    private final FactoryData data;
    private final Map<String, String> mobiles = new HashMap<>();    // grower -> number changed through OTP
    private final Map<String, Row> bookings = new HashMap<>();      // factory/ticket -> slot booked
    private final Map<String, String[]> otps = new HashMap<>();     // grower -> {new number, code, wrong tries}
    private final Map<String, Integer> otpRequests = new HashMap<>();
    private final Map<String, String> otpSent = new HashMap<>();    // number -> last code sent to it
    private final List<String> complaints = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final Random random = new Random();

    FactoryService(FactoryData data) {
        this.data = data;
    }

    /** The payload of a service1.svc operation, or null when no operation has this name and number of segments. */
    synchronized String answer(String op, List<String> a) {
        try {
            return switch (op + "/" + a.size()) {
                case "Version_details_kissan/1" -> version(a.get(0));
                case "GetFactoryExpiryDate1/1" -> expiry(a.get(0));
                case "GetFactoryPaymentStatus1/1" -> paymentStatus(a.get(0));
                case "Fill_RadioSeason/0" -> String.join("#", seasons());
                case "Fill_District/0" -> districts();
                case "Fill_Factory1/1", "Fill_Factory_Hindi1/1" -> factories(a.get(0), op.contains("Hindi"));
                case "Fill_Village/4", "Fill_Village_Hindi/4" -> villages(a.get(0), op.contains("Hindi"));
                case "Fill_Grower/5", "Fill_Grower_Hindi/5" -> growers(a.get(0), a.get(3), op.contains("Hindi"));
                case "Fill_Center/3", "Fill_Center_Hindi/3" -> centres(a.get(0), a.get(1), op.contains("Hindi"));
                case "BindPayments_Account_Validate1/5" -> validate(a.get(0), a.get(1), a.get(2), a.get(3), a.get(4));
                case "Factory_log/4" -> grower(a.get(0), a.get(1), a.get(2)) == null ? "103" : "TRUE";
                case "Factory_log/5" -> grower(a.get(1), a.get(2), a.get(3)) == null ? "103" : "TRUE";
                case "FetchGROWERData_Kisaan/6", "FetchGROWERData_Farm/6" -> blob(a.get(1), a.get(2), a.get(3), true);
                case "FetchGrowerData4/6" -> blob(a.get(1), a.get(2), a.get(3), false);
                case "Account_Validate_With_UGC_Code/2" -> ugc(a.get(0), a.get(1));
                case "FetchLastYrSupply/4" -> lastYear(a.get(0), a.get(1), a.get(2), a.get(3));
                case "getPlotDetail/6" -> plotDetail(a.get(0), a.get(3), a.get(4));
                case "Fill_GROWER_BASIC_QUOTA/3" -> quota(a.get(0), a.get(1), a.get(2));
                case "Fill_Slots/2" -> slots(a.get(0), a.get(1));
                case "Book_Slots/4" -> book(a.get(0), a.get(1), a.get(2), a.get(3));
                case "Fill_Complaint/3" -> complaintTypes(a.get(0), a.get(1), a.get(2));
                case "OTP_Request/7" -> otpRequest(a.get(0), a.get(1), a.get(2), a.get(4), a.get(5));
                case "OTP_Validate/6" -> otpValidate(a.get(0), a.get(1), a.get(2), a.get(4), a.get(5));
                case "Kisaan_Ads_Master/1" -> ads(a.get(0));
                default -> op.equals("File_COMPLAINT") && a.size() >= 7 ? complaint(a)
                        : op.equals("ContactFeedback_Log") && a.size() >= 9 ? feedback(a) : null;
            };
        } catch (RuntimeException e) {
            e.printStackTrace();
            return "104";
        }
    }

    // ---- start-up, vendor checks, lists

    private String version(String sent) {
        String latest = FactoryServer.latestVersion != null ? FactoryServer.latestVersion : set("latest_version");
        String status;
        try {
            status = Integer.parseInt(sent) < Integer.parseInt(latest.replace(".", ""))
                    ? "UPDATE AVAILABLE" : "NO UPDATE AVAILABLE";
        } catch (NumberFormatException e) {
            return "101";
        }
        LocalDate release = LocalDate.now().plusDays(Integer.parseInt(set("release_day")));
        return String.join("#", status, set("refresh_hours"), "0", set("ads_interval"), "0", set("max_growers"), latest,
                latestAds(), LocalDateTime.now().format(format("dd/MM/yyyy HH:mm:ss")), set("manual_url"),
                set("manual_version"), set("service_interval"), set("timeout_ms"), set("show_time_ms"),
                release.format(format("dd/MM/yyyy")), "12:00:00", set("banner_url"));
    }

    private String expiry(String code) {
        Row f = data.find("factory", "code", code);
        return f == null ? "nodata" : String.join("@@", licence(f), f.s("email"), f.s("message"), "0",
                f.s("ticket_days"), f.s("qr"), f.s("xbond"));
    }

    private String paymentStatus(String code) {
        Row f = data.find("factory", "code", code);
        if (f == null) {
            return "nodata";
        }
        return !FactoryServer.paid.contains(code) ? "false" : String.join("@@", "true", f.s("email"),
                licence(f) + " 00:00:00", f.s("message"), "0", f.s("ticket_days"), f.s("qr"), f.s("xbond"));
    }

    /** The vendor licence of a factory always ended before today. */
    private static String licence(Row f) {
        return date(Math.min(f.i("licence_day"), -1), "dd/MM/yyyy");
    }

    private List<String> seasons() {
        List<String> labels = new ArrayList<>();
        for (int k = 0; k < Integer.parseInt(set("seasons")); k++) {
            labels.add((seasonStart() - k) + "-" + (seasonStart() - k + 1));
        }
        return labels;
    }

    private String districts() {
        List<String> items = new ArrayList<>();
        for (Row d : data.list("district")) {
            items.add(d.s("code") + "|" + d.s("name"));
        }
        return items(items);
    }

    private String factories(String district, boolean hindi) {
        List<String> items = new ArrayList<>();
        for (Row f : data.list("factory", "district", district)) {
            items.add(f.s("code") + "|" + (hindi ? hi(f, "name") : f.s("name")) + "!" + f.s("marker"));
        }
        return items(items);
    }

    private String villages(String factory, boolean hindi) {
        List<String> items = new ArrayList<>();
        for (Row v : data.list("village", "factory", factory)) {
            items.add(v.s("code") + "|" + (hindi ? hi(v, "name") : v.s("name")));
        }
        return items(items);
    }

    private String growers(String factory, String village, boolean hindi) {
        List<String> items = new ArrayList<>();
        for (Row g : data.list("grower", "factory", factory, "village", village)) {
            items.add(String.join("$", hindi ? hi(g, "name") : g.s("name"), g.s("code"), "S/O",
                    hindi ? hi(g, "father") : g.s("father")));
        }
        return items(items);
    }

    private String centres(String factory, String society, boolean hindi) {
        List<String> items = new ArrayList<>();
        for (Row c : data.list("centre", "factory", factory, "society", society)) {
            items.add(c.s("code") + "|" + (hindi ? hi(c, "name") : c.s("name")));
        }
        return items(items);
    }

    // ---- grower registration

    private String validate(String season, String factory, String village, String code, String password) {
        if (!seasons().stream().anyMatch(s -> s.startsWith(season + "-"))) {
            return "101";
        }
        Row g = grower(factory, village, code);
        if (g == null) {
            return "107";
        }
        if (!password.equals(set("password"))) {
            return "false";
        }
        Row v = village(g);
        return String.join("#", "true", g.s("name"), g.s("father"), hi(g, "name"), hi(g, "father"),
                v.s("name"), hi(v, "name"));
    }

    private String ugc(String ugc, String password) {
        List<Row> found = data.list("grower", "ugc", ugc);
        if (found.isEmpty()) {
            return "107";
        }
        if (found.size() > 1) {
            return "108";
        }
        if (!password.equals(set("password"))) {
            return "false";
        }
        Row g = found.get(0), f = factory(g), d = data.find("district", "code", f.s("district")), v = village(g);
        return String.join("#", "true", d.s("code"), d.s("name"), f.s("code"), f.s("name"), licence(f),
                v.s("code"), v.s("name"), hi(v, "name"), g.s("code"), g.s("name"), g.s("father"),
                hi(g, "name"), hi(g, "father"));
    }

    // ---- the grower-data blob (first download: calendar and additional calendar in two sections; refresh: joined)

    private String blob(String factory, String village, String code, boolean first) {
        Row g = grower(factory, village, code);
        if (g == null) {
            return NO_ROW;
        }
        boolean xbond = factory.equals("22") || factory.equals("33");  // the only codes the app reads calendar1/2 for
        List<String> s = new ArrayList<>();
        s.add(profile(g));
        s.add((of("plot", g).isEmpty() ? "0" : "1") + "@" + LocalDateTime.now().format(format("dd/MM/yyyy@HH:mm:ss")));
        s.add(survey(g));
        if (first) {
            s.add(calendar(g, "display"));
            s.add(calendar(g, "advance"));
        } else {
            s.add(calendar(g, "display") + "@@@AKS" + calendar(g, "advance"));
        }
        if (xbond) {
            s.add(calendar(g, "calendar1"));
            s.add(calendar(g, "calendar2"));
        }
        s.add(tickets(g));
        s.add(nextDue(g));
        s.add(items(receipts(g, 0), "stop"));
        s.add("nodata");
        s.add(paymentInformation(g));
        s.add(paymentDetails(g));
        s.add(loans(g));
        s.add(g.s("code"));
        return String.join(SECTION, s);
    }

    private String profile(Row g) {
        Row v = village(g), f = factory(g), m = mode(g), c = centre(g.s("factory"), g.s("centre"));
        Row society = data.find("society", "factory", g.s("factory"), "code", c.s("society"));
        String[] p = new String[41];
        Arrays.fill(p, "NA");
        p[0] = g.s("name");
        p[2] = hi(g, "name");
        p[3] = v.s("name");
        p[5] = hi(v, "name");
        p[6] = m.s("name");
        p[8] = hi(m, "name");
        p[9] = m.s("weight");
        p[10] = g.s("father");
        p[12] = hi(g, "father");
        p[13] = g.s("general_quota");
        p[14] = money(quotas(g)[3]);
        p[15] = g.s("basic_bond");
        p[16] = g.s("add_bond");
        p[17] = g.s("land");
        p[18] = g.s("account");
        p[20] = mobile(g);
        p[22] = g.s("bank");
        p[24] = hi(g, "bank");
        p[28] = hi(society, "name");
        p[29] = society.s("name");
        p[31] = c.s("name");
        p[33] = hi(c, "name");
        p[34] = "0";
        p[35] = g.s("loan_bond");
        p[36] = g.s("security_bond");
        p[39] = f.s("name");
        p[40] = hi(f, "name");
        return String.join("#", p);
    }

    private String survey(Row g) {
        List<String> rows = new ArrayList<>();
        for (Row p : of("plot", g)) {
            Row v = data.find("village", "factory", g.s("factory"), "code", p.s("plot_village"));
            rows.add(String.join("#", String.valueOf(rows.size() + 1), p.s("plot"), v.s("name"), hi(v, "name"),
                    p.s("plant"), p.s("d1"), p.s("d2"), p.s("d3"), p.s("d4"), area(p)));
        }
        return items(rows, "##");
    }

    /** A plot's area in hectares (mean of opposite sides, in metres), with three decimals. */
    private static String area(Row p) {
        return String.format(Locale.US, "%.3f", (p.d("d1") + p.d("d3")) / 2 * (p.d("d2") + p.d("d4")) / 2 / 10000);
    }

    /** Rows early, general, rejected: serial#type#15 cells#tickets in the row. */
    private String calendar(Row g, String kind) {
        List<String> rows = new ArrayList<>();
        for (Row r : data.list("cal", "factory", g.s("factory"), "village", g.s("village"), "grower", g.s("code"),
                "kind", kind)) {
            String[] cells = r.s("cells").split("\\s+");
            int tickets = 0;
            for (String cell : cells) {
                String digits = cell.replaceAll("\\D", "");
                tickets += digits.isEmpty() ? 0 : Integer.parseInt(digits);
            }
            rows.add((rows.size() / 3 + 1) + "#" + "EGR".charAt(rows.size() % 3) + "#" + String.join("#", cells)
                    + "#" + tickets);
        }
        return items(rows, "-");
    }

    private String tickets(Row g) {
        Row m = mode(g);
        List<String> items = new ArrayList<>();
        for (Row t : of("ticket", g)) {
            items.add(String.join("#", t.s("no"), t.s("fortnight"), date(t.i("issue"), DAY),
                    t.s("dispatch").equals("none") ? "01/Jan/1900" : date(t.i("dispatch"), DAY), t.s("calendar"),
                    hi(m, "name"), t.s("status"), t.s("category"), "0", t.s("permit"), m.s("name")));
        }
        return items(items, "aks#stop");
    }

    /** The nearest dispatch date still ahead among the tickets not yet weighed. */
    private String nextDue(Row g) {
        Integer next = null;
        for (Row t : of("ticket", g)) {
            if (t.s("status").equals("0") && !t.s("category").equals("6") && !t.s("dispatch").equals("none")
                    && t.i("dispatch") > 0 && (next == null || t.i("dispatch") < next)) {
                next = t.i("dispatch");
            }
        }
        return next == null ? "nodata" : date(next, DAY);
    }

    /** The receipts of a season (0 current, 1 the one before...), each ending with #. */
    private List<String> receipts(Row g, int season) {
        List<String> items = new ArrayList<>();
        for (Row r : of("receipt", g)) {
            if (r.i("season") == season) {
                Row c = centre(g.s("factory"), r.s("centre"));
                items.add(String.join("#", r.s("no"), money(amount(r)), date(r.i("day"), DAY), money(r.d("gross")),
                        money(r.d("tare")), money(r.d("binding")), money(net(r)), r.s("category"), "0", "0",
                        mode(g).s("name"), "0", hi(c, "name"), c.s("name"), r.s("shift"), r.s("ticket")) + "#");
            }
        }
        return items;
    }

    private String paymentInformation(Row g) {
        List<String> records = new ArrayList<>();
        double total = 0;
        for (Row sheet : of("sheet", g)) {
            double amount = 0, net = 0;
            List<Row> paid = data.list("paid", "factory", g.s("factory"), "village", g.s("village"), "grower",
                    g.s("code"), "sheet", sheet.s("no"));
            for (Row p : paid) {
                Row r = receipt(g, p.s("receipt"));
                amount += amount(r) - p.d("less");
                net += net(r);
            }
            total += amount;
            records.add(String.join("#", sheet.s("no"), date(sheet.i("day"), DAY), String.valueOf(paid.size()),
                    money(net), money(amount)));
        }
        records.add(String.join("#", "TOTAL", "0", "0", "0", money(total)));
        return records.size() == 1 ? "nodata" : String.join("#-", records);
    }

    private String paymentDetails(Row g) {
        List<String> records = new ArrayList<>();
        for (Row p : of("paid", g)) {
            Row r = receipt(g, p.s("receipt"));
            records.add(String.join("#", r.s("no"), date(r.i("day"), DAY), money(net(r)), "0", "0", money(amount(r)),
                    money(p.d("less")), "0", money(amount(r) - p.d("less")), p.s("sheet")));
        }
        records.add("END");
        return records.size() == 1 ? "nodata" : String.join("@@@@@", records);
    }

    private String loans(Row g) {
        List<String> records = new ArrayList<>();
        double amount = 0, deduction = 0;
        for (Row l : of("loan", g)) {
            records.add(String.join("#", l.s("id"), l.s("type"), money(l.d("amount")), money(l.d("deduction"))));
            amount += l.d("amount");
            deduction += l.d("deduction");
        }
        records.add(String.join("#", "TOTAL", "TOTAL", money(amount), money(deduction)));
        return records.size() == 1 ? "nodata" : String.join("@@@@@", records);
    }

    // ---- screens that ask the server themselves

    private String lastYear(String year, String factory, String village, String code) {
        Row g = grower(factory, village, code);
        if (g == null) {
            return "nodata";
        }
        StringBuilder answer = new StringBuilder("AKSAmity@@@@@@@@@@ServiceStart");
        for (String receipt : receipts(g, seasonStart() - Integer.parseInt(year) + 1)) {
            answer.append(receipt).append("aksstop");
        }
        return answer.append(SECTION).toString();
    }

    /** The survey plot of the factory nearest to the position (within about half a kilometre). */
    private String plotDetail(String factory, String latitude, String longitude) {
        double lat = Double.parseDouble(latitude.replace('@', '.')), lon = Double.parseDouble(longitude.replace('@', '.'));
        Row best = null;
        double nearest = 0.005;
        for (Row p : data.list("plot", "factory", factory)) {
            double distance = Math.hypot(p.d("lat") - lat, p.d("lon") - lon);
            if (distance < nearest) {
                nearest = distance;
                best = p;
            }
        }
        if (best == null) {
            return "nodata";
        }
        Row g = grower(factory, best.s("village"), best.s("grower")), v = village(g);
        Row pv = data.find("village", "factory", factory, "code", best.s("plot_village"));
        return String.join("#", g.s("name"), g.s("code"), g.s("father"), best.s("variety"), best.s("maturity"),
                best.s("plot"), mobile(g), best.s("plant"), pv.s("name"), pv.s("code"), v.s("name"), v.s("code"), area(best));
    }

    /** Supply of the last seasons (oldest first), the 2-, 3- and 5-season averages and the basic quota. */
    private String quota(String factory, String village, String code) {
        Row g = grower(factory, village, code);
        if (g == null || of("quota", g).isEmpty()) {
            return "nodata";
        }
        List<String> pairs = new ArrayList<>();
        for (int back = 5; back >= 1; back--) {
            Row q = data.find("quota", "factory", factory, "village", village, "grower", code, "back", "" + back);
            if (q != null) {
                int year = seasonStart() - back;
                pairs.add(year + "-" + String.format("%02d", (year + 1) % 100) + "#" + money(q.d("qty")));
            }
        }
        double[] averages = quotas(g);
        return String.join("#", pairs) + SECTION + money(averages[0]) + SECTION + money(averages[1]) + SECTION
                + money(averages[2]) + SECTION + money(averages[3]);
    }

    /** {2-season, 3-season, 5-season average, basic quota = the better of the 3- and 5-season averages}. */
    private double[] quotas(Row g) {
        double[] qty = new double[6];
        for (Row q : of("quota", g)) {
            qty[q.i("back")] = q.d("qty");
        }
        double two = (qty[1] + qty[2]) / 2, three = (qty[1] + qty[2] + qty[3]) / 3;
        double five = (qty[1] + qty[2] + qty[3] + qty[4] + qty[5]) / 5;
        return new double[] {two, three, five, Math.max(three, five)};
    }

    private String slots(String factory, String ticket) {
        if (bookable(factory, ticket) == null) {
            return "250#This ticket cannot book a slot";
        }
        Row booked = bookings.get(factory + "/" + ticket);
        String head = booked == null ? "250#No slot booked yet"
                : ticket + "#" + date(booked.i("day"), "dd/MM/yyyy") + "#" + booked.s("time");
        Map<Integer, StringBuilder> days = new TreeMap<>();
        for (Row s : data.list("slot", "factory", factory)) {
            if (s.i("day") >= 0) {
                days.computeIfAbsent(s.i("day"), d -> new StringBuilder(date(d, "yyyy-MM-dd")))
                        .append("##").append(s.s("id")).append('#').append(s.s("time"))
                        .append(taken(s) ? "#False" : "#True");
            }
        }
        return days.isEmpty() ? "nodata" : head + "%%" + String.join("@@", days.values());
    }

    private String book(String factory, String ticket, String day, String id) {
        if (bookable(factory, ticket) == null) {
            return "250#This ticket cannot book a slot";
        }
        if (bookings.containsKey(factory + "/" + ticket)) {
            return "250#A slot is already booked for this ticket";
        }
        for (Row s : data.list("slot", "factory", factory, "id", id)) {
            if (s.i("day") >= 0 && date(s.i("day"), "yyyyMMdd").equals(day)) {
                if (taken(s)) {
                    return "250#Slot is already booked";
                }
                bookings.put(factory + "/" + ticket, s);
                return "200#Slot booked";
            }
        }
        return "250#No such slot";
    }

    private boolean taken(Row slot) {
        return slot.s("taken").equals("1") || bookings.containsValue(slot);
    }

    /** A ticket valid for supply: dispatched, not weighed, not cancelled, not expired. */
    private Row bookable(String factory, String no) {
        Row t = data.find("ticket", "factory", factory, "no", no), f = data.find("factory", "code", factory);
        boolean valid = t != null && t.s("status").equals("0") && !t.s("category").equals("6")
                && !t.s("dispatch").equals("none") && t.i("dispatch") >= -f.i("ticket_days");
        return valid ? t : null;
    }

    private String complaintTypes(String factory, String village, String code) {
        Row g = grower(factory, village, code);
        if (g == null) {
            return "0";
        }
        StringBuilder answer = new StringBuilder(g.s("ugc"));
        for (Row grievance : data.list("grievance")) {
            List<String> types = new ArrayList<>();
            for (Row t : data.list("subtype", "grievance", grievance.s("code"))) {
                types.add(t.s("code") + "|" + t.s("label") + "|" + t.s("verify"));
            }
            answer.append('@').append(grievance.s("code")).append('|').append(grievance.s("name"))
                    .append('@').append(String.join("#", types));
        }
        return answer.toString();
    }

    /** File_COMPLAINT/verify/card/type/factory/village/grower/description (the description may hold slashes). */
    private String complaint(List<String> a) {
        Row g = grower(a.get(3), a.get(4), a.get(5)), type = data.find("subtype", "code", a.get(2));
        String verify = a.get(0), card = a.get(1), description = String.join("/", a.subList(6, a.size())).trim();
        if (g == null) {
            return "0|No grower with these codes";
        }
        if (type == null) {
            return "0|Invalid complaint type";
        }
        if (type.s("verify").equals("1")) {
            if (verify.equals("1") && !g.s("account").endsWith(card)) {
                return "0|The last four digits of the bank account do not match";
            } else if (verify.equals("2") && !g.s("aadhaar4").equals(card)) {
                return "0|The last four digits of the Aadhaar number do not match";
            } else if (!verify.equals("1") && !verify.equals("2")) {
                return "0|Please verify with your bank account or Aadhaar number";
            }
        }
        if (description.isEmpty()) {
            return "0|Please enter the description";
        }
        String no = "CMP" + LocalDate.now().getYear() + String.format("%04d", complaints.size() + 1);
        complaints.add(no + " " + key(g) + " " + type.s("code") + " " + description);
        FactoryServer.log("complaint " + complaints.get(complaints.size() - 1));
        Row grievance = data.find("grievance", "code", type.s("grievance")), f = factory(g);
        return "1|" + String.join("#", type.s("code"), no, date(0, "dd/MM/yyyy"), grievance.s("to"),
                centre(g.s("factory"), g.s("centre")).s("name"), grievance.s("cc"), f.s("name"), grievance.s("cc2"),
                data.find("district", "code", f.s("district")).s("name"));
    }

    private String otpRequest(String factory, String village, String code, String oldNo, String newNo) {
        Row g = grower(factory, village, code);
        if (g == null || !mobile(g).equals(oldNo)) {
            return "107#No record exists";
        }
        for (Row other : data.list("grower")) {
            if (mobile(other).equals(newNo)) {
                return "108#This number is already registered";
            }
        }
        if (otpRequests.merge(key(g), 1, Integer::sum) > 3) {
            return "207#Maximum OTP limit reached";
        }
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(key(g), new String[] {newNo, otp, "0"});
        otpSent.put(newNo, otp);
        FactoryServer.log("OTP " + otp + " sent to " + newNo);
        return "true";
    }

    private String otpValidate(String factory, String village, String code, String newNo, String otp) {
        Row g = grower(factory, village, code);
        String[] sent = g == null ? null : otps.get(key(g));
        if (sent == null || !sent[0].equals(newNo)) {
            return "310#OTP mismatch";
        }
        if (!sent[1].equals(otp)) {
            sent[2] = String.valueOf(Integer.parseInt(sent[2]) + 1);
            return Integer.parseInt(sent[2]) > 3 ? "309#Maximum attempts reached" : "310#OTP mismatch";
        }
        otps.remove(key(g));
        mobiles.put(key(g), newNo);
        return "true";
    }

    synchronized String otpSentTo(String number) {
        return otpSent.get(number);
    }

    /** ContactFeedback_Log/factory/village/grower/from/mobile/subject/message/type/to, "@@" for "." or " ". */
    private String feedback(List<String> a) {
        int n = a.size();
        messages.add(a.get(n - 2) + " from " + a.get(3).replace("@@", ".") + " (" + a.get(4) + ") to "
                + a.get(n - 1).replace("@@", ".") + ": " + a.get(5).replace("@@", " ") + ": "
                + String.join("/", a.subList(6, n - 2)).replace("@@", " "));
        FactoryServer.log(messages.get(messages.size() - 1));
        return "TRUE";
    }

    // ---- ads and banners

    private String ads(String since) {
        LocalDateTime after;
        try {
            after = LocalDateTime.parse(since.replace('d', '/').replace('b', ' ').replace('c', ':'), format(ADS_TIME));
        } catch (DateTimeParseException e) {
            after = LocalDateTime.MIN;
        }
        List<String> records = new ArrayList<>();
        for (Row ad : data.list("ad")) {
            if (changed(ad).isAfter(after)) {
                records.add(String.join("#", ad.s("id"), ad.s("type"), set("ads_url") + "ads/" + ad.s("file"),
                        ad.s("file"), date(ad.i("start"), "MM/dd/yyyy"), date(ad.i("end"), "MM/dd/yyyy"),
                        ad.s("language")));
            }
        }
        return items(records, "@@");
    }

    private String latestAds() {
        LocalDateTime latest = LocalDateTime.of(1900, 1, 1, 12, 0);
        for (Row ad : data.list("ad")) {
            latest = changed(ad).isAfter(latest) ? changed(ad) : latest;
        }
        return latest.format(format(ADS_TIME));
    }

    private static LocalDateTime changed(Row ad) {
        return LocalDate.now().plusDays(ad.i("changed")).atTime(12, 0);
    }

    /** The banner call: a JSON body {"access_key": ...}, answered with the banners in JSON. */
    synchronized String banners(String body) {
        Matcher key = Pattern.compile("\"access_key\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        if (!key.find() || !key.group(1).equals(set("banner_access_key"))) {
            return "{\"error\":1,\"message\":\"invalid access key\",\"data\":[]}";
        }
        List<String> items = new ArrayList<>();
        for (Row b : data.list("banner")) {
            items.add("{\"id\":" + json(b.s("id")) + ",\"name\":" + json(b.s("name")) + ",\"desc\":"
                    + json(b.s("desc")) + ",\"cat\":" + b.i("cat") + ",\"pos\":" + json(b.s("pos")) + ",\"url\":"
                    + json(b.s("url")) + ",\"img_url\":" + json(set("banner_url") + "banners/" + b.s("id") + ".png")
                    + "}");
        }
        return "{\"error\":0,\"message\":\"ok\",\"data\":[" + String.join(",", items) + "]}";
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The picture of a banner (/banners/ID.png) or an ad (/ads/FILE), or null. */
    byte[] image(String path) {
        boolean known = path.startsWith("/banners/") && path.endsWith(".png")
                && data.find("banner", "id", path.substring(9, path.length() - 4)) != null
                || path.startsWith("/ads/") && data.find("ad", "file", path.substring(5)) != null;
        return known ? png(path) : null;
    }

    /** A small one-colour PNG picture, its colour taken from the name. */
    private static byte[] png(String name) {
        try {
            int width = 64, height = 32, rgb = name.hashCode();
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < height; y++) {
                    deflate.write(0);
                    for (int x = 0; x < width; x++) {
                        deflate.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2)
                    .array());
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] content) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(content);
        out.writeInt(content.length);
        out.writeBytes(type);
        out.write(content);
        out.writeInt((int) crc.getValue());
    }

    // ---- records and formats

    private Row grower(String factory, String village, String code) {
        return data.find("grower", "factory", factory, "village", village, "code", code);
    }

    /** The records of a kind that belong to the grower. */
    private List<Row> of(String kind, Row g) {
        return data.list(kind, "factory", g.s("factory"), "village", g.s("village"), "grower", g.s("code"));
    }

    private Row village(Row g) {
        return data.find("village", "factory", g.s("factory"), "code", g.s("village"));
    }

    private Row factory(Row g) {
        return data.find("factory", "code", g.s("factory"));
    }

    private Row centre(String factory, String code) {
        return data.find("centre", "factory", factory, "code", code);
    }

    private Row mode(Row g) {
        return data.find("mode", "code", g.s("mode"));
    }

    private Row receipt(Row g, String no) {
        return data.find("receipt", "factory", g.s("factory"), "village", g.s("village"), "grower", g.s("code"),
                "no", no);
    }

    private static double net(Row r) {
        return r.d("gross") - r.d("tare") - r.d("binding");
    }

    private static double amount(Row r) {
        return Math.round(net(r) * r.d("rate") * 100) / 100.0;
    }

    private String mobile(Row g) {
        return mobiles.getOrDefault(key(g), g.s("mobile"));
    }

    private static String key(Row g) {
        return g.s("factory") + "/" + g.s("village") + "/" + g.s("code");
    }

    /** The Hindi text of a field (field "hNAME"), or the English one when the record has none. */
    private static String hi(Row r, String field) {
        String hindi = r.s("h" + field);
        return hindi.isEmpty() ? r.s(field) : hindi;
    }

    private String set(String name) {
        return data.setting(name);
    }

    private static String items(List<String> items) {
        return items(items, "#");
    }

    private static String items(List<String> items, String separator) {
        return items.isEmpty() ? "nodata" : String.join(separator, items);
    }

    /** The first year of the current season (October to September). */
    private static int seasonStart() {
        LocalDate today = LocalDate.now();
        return today.getMonthValue() >= 10 ? today.getYear() : today.getYear() - 1;
    }

    private static String date(int day, String pattern) {
        return LocalDate.now().plusDays(day).format(format(pattern));
    }

    private static DateTimeFormatter format(String pattern) {
        return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH);
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}

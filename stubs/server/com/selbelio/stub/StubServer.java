/*
 * Stand-in for the app's REST server and its payment backend (ConfirmOrder, SetJunkOrder), written
 * for runs and tests on this machine. It serves the calls the app makes under
 * http://127.0.0.1:<port>/api/ from an in-memory state
 * loaded fresh from the class path resource /seed.json on every start. Every reply is computed from
 * that state; nothing is persisted. Only the JDK HTTP server and Gson are used.
 */
package com.selbelio.stub;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class StubServer {

    // ------------------------------------------------------------------ state model (seed.json keys are PascalCase)

    static final class City { int id; String name, state, country; }
    static final class Area { int id, cityId; String areaName; }
    static final class User {
        int id, referralPoints;
        String email, password, name, gender, contactNumber, dateOfBirth, anniversary, occupation, referralCode;
    }
    static final class VehicleType { int id, category; String carTypeName, icon; }
    static final class Service { int id, serviceTypeId, category; String name, description; }
    static final class PackageCost {
        int packageCostId, serviceId, vehicleTypeId, subscription, subscriptionValue;
        double cost, discountPercent;
        String subscriptionType;
    }
    static final class Address { int id, userId, areaId, pinCode; String streetAddress, landmark, addressType; }
    static final class Vehicle {
        int id, userId;
        String registrationNumber, vehicle, color, fuelType, insuranceActivateDate, insuranceDeactivationDate,
                policyNumber, insuranceCompanyName, remarks;
    }
    static final class Ride {
        int id, userId, vehicleTypeId, washingAddressId, packageCostId, subscriptionValue;
        String registrationNumber, activateDate /* yyyy-MM-dd */, washingTime;
    }
    static final class Order {
        int id, userId, ridePackageId, redeemedPoints;
        String orderDate /* yyyy-MM-ddTHH:mm:ss */, orderStatus, transactionId, feedback;
        double totalAmount, netAmount;
        Integer promoCodeId, paymentModeId;
        Double amountPaid;
        float starRating;
    }
    static final class PromoCode { int id; String promoCode, description; double discount; }
    static final class PaymentMode { int id; String name; }

    static final class Data {
        List<City> cities = new ArrayList<>();
        List<Area> areas = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<VehicleType> vehicleTypes = new ArrayList<>();
        List<Service> services = new ArrayList<>();
        List<PackageCost> packageCosts = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        List<Vehicle> vehicles = new ArrayList<>();
        List<Ride> rides = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<PromoCode> promoCodes = new ArrayList<>();
        List<PaymentMode> paymentModes = new ArrayList<>();
    }

    // ------------------------------------------------------------------ protocol plumbing

    static final String PENDING = "Pending", EXECUTED = "Executed", CANCELLED = "Cancelled";
    static final String JSON = "application/json", HTML = "text/html; charset=utf-8";

    private static final Gson SEED_GSON =
            new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create(); // null map values are left out
    private static final DateTimeFormatter DAY_OUT = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'00:00:00");
    private static final DateTimeFormatter TIME_OUT = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter PICKER_DATE = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("MMM d, uuuu").toFormatter(Locale.ENGLISH).withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter RIDE_DATE =
            DateTimeFormatter.ofPattern("M-d-uuuu").withResolverStyle(ResolverStyle.STRICT);

    /** An error reply: status code plus a message sent as {"Message": ...}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String message) { super(message); this.code = code; }
    }

    static final class Reply {
        final int code; final String type, body;
        Reply(int code, String type, String body) { this.code = code; this.type = type; this.body = body; }
    }

    /** One request as the handlers see it (query and body keys are case-insensitive). */
    static final class Req {
        String method, path, pathParam, rawBody, token;
        Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        User user;
    }

    interface Handler { Reply handle(Req r); }

    static final class Route {
        final String method; final boolean auth; final Handler handler;
        Route(String method, boolean auth, Handler handler) { this.method = method; this.auth = auth; this.handler = handler; }
    }

    private final Data data;
    private final Map<String, Integer> tokens = new HashMap<>(); // token -> user id
    private final Map<String, Route> routes = new HashMap<>();  // lower-case path -> route
    private final HttpServer server;
    private final ExecutorService pool;
    private int nextAddressId, nextVehicleId, nextRideId, nextOrderId;
    private volatile boolean verbose;

    // ------------------------------------------------------------------ life cycle

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot start the stub server on port " + port, e);
        }
    }

    private StubServer(int port) throws IOException {
        data = loadSeed();
        nextAddressId = 1 + data.addresses.stream().mapToInt(a -> a.id).max().orElse(0);
        nextVehicleId = 1 + data.vehicles.stream().mapToInt(v -> v.id).max().orElse(0);
        nextRideId = 1 + data.rides.stream().mapToInt(r -> r.id).max().orElse(0);
        nextOrderId = 1 + data.orders.stream().mapToInt(o -> o.id).max().orElse(0);
        for (Ride ride : data.rides) ensureVehicle(ride);
        registerRoutes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
        server.start();
    }

    private static Data loadSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("class path resource /seed.json not found");
            // Gson runs Data's constructor, so lists missing from the file stay empty
            Data d = SEED_GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
            return d;
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String getBaseUrl() { return "http://127.0.0.1:" + getPort() + "/api/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        StubServer s = start(port);
        s.verbose = true;
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.getBaseUrl());
        new CountDownLatch(1).await(); // serve until the process is killed
    }

    // ------------------------------------------------------------------ HTTP handling

    private void exchange(HttpExchange ex) {
        Reply reply;
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        try {
            Req r = new Req();
            r.method = method;
            r.rawBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                    r.query.put(k, v);
                }
            }
            synchronized (this) {
                reply = dispatch(r, path, ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (ApiError e) {
            reply = message(e.code, e.getMessage());
        } catch (RuntimeException | IOException e) {
            reply = message(500, "Internal stub error: " + e);
        }
        if (verbose) System.out.println(method + " " + path + " -> " + reply.code);
        try (OutputStream out = ex.getResponseBody()) {
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, bytes.length);
            out.write(bytes);
        } catch (IOException ignored) {
            // client went away
        }
    }

    private Reply dispatch(Req r, String path, String authorization) {
        if (!path.regionMatches(true, 0, "/api/", 0, 5)) throw new ApiError(404, "No resource at " + path);
        String rel = path.substring(5);
        if (rel.endsWith("/")) rel = rel.substring(0, rel.length() - 1);
        String key = rel.toLowerCase(Locale.ROOT);
        if (key.matches("location/area/[^/]+")) {
            r.pathParam = rel.substring("location/area/".length());
            key = "location/area/*";
        }
        Route route = routes.get(key);
        if (route == null || !route.method.equals(r.method)) {
            throw new ApiError(404, "No resource for " + r.method + " /api/" + rel);
        }
        r.path = rel;
        if (route.auth) authenticate(r, authorization);
        return route.handler.handle(r);
    }

    private void authenticate(Req r, String header) {
        String token = header == null ? "" : header.trim();
        if (token.regionMatches(true, 0, "Bearer ", 0, 7)) token = token.substring(7).trim();
        else token = "";
        token = token.replace("\"", "");
        Integer userId = tokens.get(token);
        if (token.isEmpty() || userId == null) {
            throw new ApiError(401, "Authorization has been denied for this request.");
        }
        r.token = token;
        r.user = find(data.users, u -> u.id == userId);
    }

    private void get(String path, boolean auth, Handler h) { routes.put(path.toLowerCase(Locale.ROOT), new Route("GET", auth, h)); }

    private void post(String path, boolean auth, Handler h) { routes.put(path.toLowerCase(Locale.ROOT), new Route("POST", auth, h)); }

    private void registerRoutes() {
        post("Account/Login", false, this::login);
        post("Account/ForgotPassword", true, this::forgotPassword);
        post("Account/Logout", true, this::logout);
        get("Account/GetUserInformation", true, r -> json(userJson(r.user)));
        post("Account/UpdateUserProfile", true, this::updateProfile);
        get("GetVehicleType", true, this::vehicleTypes);
        get("GetPackage", true, this::services);
        get("GetPackageCost", true, this::packageCosts);
        get("GetAllAddressOfUser", true, r -> json(list(data.addresses, a -> a.userId == r.user.id, this::addressJson)));
        get("Location/Area/*", true, this::areas);
        post("AddAddress", true, this::addAddress);
        get("GetAddress", true, r -> json(addressJson(ownAddress(r.user, qInt(r, "addressId", true), 404))));
        post("UpdateAddress", true, this::updateAddress);
        post("DeleteAddress", true, this::deleteAddress);
        post("AddRideDetail", true, this::addRide);
        get("ApplyPromoCode", true, this::applyPromo);
        post("AddUserOrder", true, this::addOrder);
        post("ConfirmOrder", true, this::confirmOrder);
        post("SetJunkOrder", true, this::junkOrder);
        post("GetRefferal", true, r -> json(map("ReferralPoints", r.user.referralPoints, "ReferralCode", r.user.referralCode)));
        post("ApplyRedeemPoints", true, this::applyRedeem);
        get("GetOrderList", true, this::orderList);
        post("SaveFeedback", true, this::saveFeedback);
        get("GetUserPackages", true, r -> json(packages(r.user, o -> o.paymentModeId != null && !CANCELLED.equals(o.orderStatus), "VehicleTypeName")));
        get("GetPendingOrders", true, r -> json(packages(r.user, o -> PENDING.equals(o.orderStatus), "VehicleType")));
        get("GetRide", true, r -> json(list(data.vehicles, v -> v.userId == r.user.id, this::vehicleJson)));
        get("GetOffers", true, r -> json(list(data.promoCodes, p -> true,
                p -> map("PromoCode", p.promoCode, "Description", p.description, "Discount", p.discount))));
        get("selbelio.in/terms_and_conditions.html", false, r -> page("/terms_and_conditions.html"));
        get("washapp.example/contact_us.html", false, r -> page("/contact_us.html"));
    }

    // ------------------------------------------------------------------ account

    private Reply login(Req r) {
        Map<String, JsonElement> b = body(r);
        String email = str(b, "Email"), password = str(b, "Password");
        if (email == null || password == null) throw new ApiError(400, "Email and Password are required.");
        User u = find(data.users, x -> x.email.equalsIgnoreCase(email.trim()));
        if (u == null || !u.password.equals(password)) throw new ApiError(400, "The user name or password is incorrect.");
        return json(newToken(u));
    }

    private Reply forgotPassword(Req r) {
        Map<String, JsonElement> b = body(r);
        String pw = str(b, "NewPassword"), confirm = str(b, "ConfirmPassword");
        if (pw == null || confirm == null) throw new ApiError(400, "NewPassword and ConfirmPassword are required.");
        if (!pw.equals(confirm)) throw new ApiError(400, "The new password and confirmation password do not match.");
        if (pw.length() < 6) throw new ApiError(400, "The password must be at least 6 characters long.");
        r.user.password = pw;
        return json(newToken(r.user)); // the caller's old token stays valid until it is logged out
    }

    private Reply logout(Req r) {
        tokens.remove(r.token); // other sessions of the same user stay valid
        return message(200, "Logged out.");
    }

    private String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    private Map<String, Object> userJson(User u) {
        return map("Name", u.name, "Email", u.email, "ContactNumber", u.contactNumber, "Gender", u.gender,
                "DateOfBirth", u.dateOfBirth, "Anniversary", u.anniversary, "Occupation", u.occupation,
                "ReferralCode", u.referralCode);
    }

    private Reply updateProfile(Req r) {
        Map<String, JsonElement> b = body(r);
        User u = r.user;
        String name = str(b, "Name"), gender = str(b, "Gender"), occupation = str(b, "Occupation");
        String phone = str(b, "ContactNumber"), dob = str(b, "DateOfBirth"), anniversary = str(b, "Anniversary");
        // check everything first so that a rejected request changes nothing
        if (name != null && name.isBlank()) throw new ApiError(400, "Name must not be empty.");
        String newGender = oneOf("Gender", gender, "Male", "Female");
        String newOccupation = oneOf("Occupation", occupation, "Service", "Business", "None");
        if (phone != null && !phone.isBlank() && !phone.trim().matches("\\+91\\d{10}")) {
            throw new ApiError(400, "ContactNumber must be +91 followed by 10 digits.");
        }
        String newDob = profileDate("DateOfBirth", dob), newAnniversary = profileDate("Anniversary", anniversary);
        if (name != null) u.name = name.trim();
        if (newGender != null) u.gender = newGender;
        if (newOccupation != null) u.occupation = newOccupation;
        if (phone != null && !phone.isBlank()) u.contactNumber = phone.trim();
        if (newDob != null) u.dateOfBirth = newDob;
        if (newAnniversary != null) u.anniversary = newAnniversary;
        return json(userJson(u));
    }

    /** null/blank: no change (null returned); one of the allowed values (any case): that value; else 400. */
    private static String oneOf(String field, String value, String... allowed) {
        if (value == null || value.isBlank()) return null;
        for (String a : allowed) if (a.equalsIgnoreCase(value.trim())) return a;
        throw new ApiError(400, field + " must be one of " + String.join(", ", allowed) + ".");
    }

    /** "yyyy-MM-dd" (optionally with T00:00:00) or "EEEE,MMM dd, yyyy" -> "yyyy-MM-ddT00:00:00"; null/"" -> null. */
    static String profileDate(String field, String s) {
        if (s == null || s.isBlank()) return null;
        s = s.trim();
        try {
            if (s.matches("\\d{4}-\\d{2}-\\d{2}(T00:00:00)?")) return LocalDate.parse(s.substring(0, 10)).format(DAY_OUT);
            int comma = s.indexOf(',');
            if (comma > 0 && isDayName(s.substring(0, comma).trim())) {
                return LocalDate.parse(s.substring(comma + 1).trim(), PICKER_DATE).format(DAY_OUT);
            }
        } catch (DateTimeParseException ignored) {
            // fall through to the error
        }
        throw new ApiError(400, field + " must be yyyy-MM-dd or like \"Monday,May 07, 1990\".");
    }

    private static boolean isDayName(String s) {
        for (DayOfWeek d : DayOfWeek.values()) if (d.getDisplayName(TextStyle.FULL, Locale.ENGLISH).equalsIgnoreCase(s)) return true;
        return false;
    }

    // ------------------------------------------------------------------ catalogue

    private Reply vehicleTypes(Req r) {
        Integer category = qInt(r, "vehicleId", false);
        return json(list(data.vehicleTypes, v -> category == null || v.category == category,
                v -> map("Id", v.id, "CarTypeName", v.carTypeName, "Icon", v.icon)));
    }

    private Reply services(Req r) {
        int type = qInt(r, "serviceTypeId", true);
        Integer category = qInt(r, "vehicleId", false);
        return json(list(data.services, s -> s.serviceTypeId == type && (category == null || s.category == category),
                s -> map("Id", s.id, "Name", s.name, "Description", s.description)));
    }

    private Reply packageCosts(Req r) {
        int serviceId = qInt(r, "packageId", true);
        Integer vehicleTypeId = qInt(r, "vehicleTypeId", false);
        return json(list(data.packageCosts,
                p -> p.serviceId == serviceId && (vehicleTypeId == null || p.vehicleTypeId == vehicleTypeId),
                this::packageCostJson));
    }

    private Map<String, Object> packageCostJson(PackageCost p) {
        double total = round2(p.cost * p.subscriptionValue);
        return map("PackageCostId", p.packageCostId, "Cost", p.cost, "Subscription", p.subscription,
                "SubscriptionType", p.subscriptionType, "SubscriptionValue", p.subscriptionValue,
                "TotalValue", total, "AfterDiscount", round2(total * (100 - p.discountPercent) / 100));
    }

    private Reply areas(Req r) {
        int cityId = toInt("city id", r.pathParam);
        return json(list(data.areas, a -> a.cityId == cityId, a -> map("Id", a.id, "AreaName", a.areaName, "City", cityOf(a).name)));
    }

    // ------------------------------------------------------------------ addresses

    private Map<String, Object> addressJson(Address a) {
        Area area = find(data.areas, x -> x.id == a.areaId);
        City city = cityOf(area);
        return map("Id", a.id, "StreetAddress", a.streetAddress, "Landmark", a.landmark, "AreaId", a.areaId,
                "AreaName", area.areaName, "City", city.name, "PinCode", a.pinCode, "State", city.state,
                "Country", city.country, "AddressType", a.addressType);
    }

    private City cityOf(Area a) {
        City c = find(data.cities, x -> x.id == a.cityId);
        if (c == null) throw new IllegalStateException("seed: area " + a.id + " has no city");
        return c;
    }

    private Address ownAddress(User u, int id, int codeIfMissing) {
        Address a = find(data.addresses, x -> x.id == id && x.userId == u.id);
        if (a == null) throw new ApiError(codeIfMissing, "Address " + id + " not found.");
        return a;
    }

    /** Checks an Address body and copies street, landmark, area, PIN (and type, when given) into target. */
    private void fillAddress(Map<String, JsonElement> b, Address target) {
        String street = str(b, "StreetAddress"), landmark = str(b, "Landmark"), type = str(b, "AddressType");
        Integer areaId = integer(b, "AreaId"), pin = integer(b, "PinCode");
        if (street == null || street.isBlank()) throw new ApiError(400, "StreetAddress is required.");
        if (areaId == null || find(data.areas, x -> x.id == areaId) == null) throw new ApiError(400, "AreaId is not a known area.");
        if (pin == null || pin < 100000 || pin > 999999) throw new ApiError(400, "PinCode must have 6 digits.");
        target.streetAddress = street.trim();
        target.landmark = landmark == null ? "" : landmark.trim();
        target.areaId = areaId;
        target.pinCode = pin;
        if (type != null && !type.isBlank()) target.addressType = type.trim();
        else if (target.addressType == null) target.addressType = "Home";
    }

    private Reply addAddress(Req r) {
        Address a = new Address();
        fillAddress(body(r), a);
        a.id = nextAddressId++;
        a.userId = r.user.id;
        data.addresses.add(a);
        return json(addressJson(a));
    }

    private Reply updateAddress(Req r) {
        Map<String, JsonElement> b = body(r);
        Integer id = integer(b, "Id");
        if (id == null) throw new ApiError(400, "Id is required.");
        Address a = ownAddress(r.user, id, 404);
        Address copy = new Address();
        copy.addressType = a.addressType;
        fillAddress(b, copy); // validate before touching the stored one
        fillAddress(b, a);
        return json(addressJson(a));
    }

    private Reply deleteAddress(Req r) {
        Address a = ownAddress(r.user, qInt(r, "addressId", true), 404);
        data.addresses.remove(a);
        return message(200, "Address " + a.id + " deleted.");
    }

    // ------------------------------------------------------------------ rides and orders

    private Reply addRide(Req r) {
        Map<String, JsonElement> b = body(r);
        String reg = str(b, "RegistrationNumber"), date = str(b, "ActivateDate"), time = str(b, "WashingTime");
        Integer addressId = integer(b, "WashingAddressId"), packageCostId = integer(b, "PackageCostId");
        if (reg == null || reg.isBlank()) throw new ApiError(400, "RegistrationNumber is required.");
        if (addressId == null) throw new ApiError(400, "WashingAddressId is required.");
        ownAddress(r.user, addressId, 400);
        PackageCost pc = packageCostId == null ? null : find(data.packageCosts, p -> p.packageCostId == packageCostId);
        if (pc == null) throw new ApiError(400, "PackageCostId is not a known package.");
        LocalDate activate;
        try {
            activate = LocalDate.parse(date == null ? "" : date.trim(), RIDE_DATE);
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "ActivateDate must be MM-dd-yyyy.");
        }
        Ride ride = new Ride();
        ride.id = nextRideId++;
        ride.userId = r.user.id;
        ride.registrationNumber = reg.trim();
        ride.activateDate = activate.toString();
        ride.washingTime = time == null ? "" : time.trim();
        ride.washingAddressId = addressId;
        ride.packageCostId = pc.packageCostId;
        ride.vehicleTypeId = pc.vehicleTypeId;         // the package decides vehicle type and length;
        ride.subscriptionValue = pc.subscriptionValue; // the body's copies are not trusted
        data.rides.add(ride);
        ensureVehicle(ride);
        return raw(String.valueOf(ride.id));
    }

    /** Every registration number a user has booked for shows up among the user's vehicles (GetRide). */
    private void ensureVehicle(Ride ride) {
        String reg = ride.registrationNumber.trim();
        if (find(data.vehicles, v -> v.userId == ride.userId && v.registrationNumber.trim().equalsIgnoreCase(reg)) != null) return;
        Vehicle v = new Vehicle();
        v.id = nextVehicleId++;
        v.userId = ride.userId;
        v.registrationNumber = reg;
        v.vehicle = vehicleType(ride).carTypeName;
        v.color = v.fuelType = v.insuranceActivateDate = v.insuranceDeactivationDate = "";
        v.policyNumber = v.insuranceCompanyName = v.remarks = "";
        data.vehicles.add(v);
    }

    private Map<String, Object> vehicleJson(Vehicle v) {
        return map("Id", v.id, "RegistrationNumber", v.registrationNumber, "Vehicle", v.vehicle, "Color", v.color,
                "FuelType", v.fuelType, "InsuranceActivateDate", v.insuranceActivateDate,
                "InsuranceDeactivationDate", v.insuranceDeactivationDate, "PolicyNumber", v.policyNumber,
                "InsuranceCompanyName", v.insuranceCompanyName, "Remarks", v.remarks);
    }

    private Reply applyPromo(Req r) {
        String code = r.query.getOrDefault("promoCode", "").trim();
        double total = qNum(r, "totalAmount");
        PromoCode p = find(data.promoCodes, x -> x.promoCode.equalsIgnoreCase(code));
        if (p == null) return json(map("PromoCodeId", null, "Status", false, "AmountAfterDiscount", total));
        return json(map("PromoCodeId", p.id, "Status", true, "AmountAfterDiscount", round2(total * (100 - p.discount) / 100)));
    }

    private Reply addOrder(Req r) {
        Map<String, JsonElement> b = body(r);
        Integer rideId = integer(b, "RidePackageId"), promoId = integer(b, "PromoCodeId"), points = integer(b, "RedeemedPoints");
        Ride ride = rideId == null ? null : find(data.rides, x -> x.id == rideId && x.userId == r.user.id);
        if (ride == null) throw new ApiError(400, "RidePackageId is not one of your rides.");
        if (promoId != null && promoId != 0 && find(data.promoCodes, p -> p.id == promoId) == null) {
            throw new ApiError(400, "PromoCodeId is not a known promo code.");
        }
        Double total = number(b, "TotalAmount"), net = number(b, "NetAmount");
        if (total == null) total = round2(packageCost(ride).cost * packageCost(ride).subscriptionValue);
        if (net == null) net = total;
        if (total < 0 || net < 0 || (points != null && points < 0)) throw new ApiError(400, "Amounts and points must not be negative.");
        Order o = new Order();
        o.id = nextOrderId++;
        o.userId = r.user.id;
        o.ridePackageId = ride.id;
        o.orderDate = orderDate(str(b, "OrderDate"));
        o.totalAmount = total;
        o.netAmount = net;
        o.redeemedPoints = points == null ? 0 : points;
        o.promoCodeId = promoId == null || promoId == 0 ? null : promoId;
        o.orderStatus = PENDING;
        data.orders.add(o);
        return raw(String.valueOf(o.id));
    }

    private static String orderDate(String s) {
        if (s == null || s.isBlank()) return LocalDateTime.now().format(TIME_OUT);
        try {
            return LocalDateTime.parse(s.trim().replace(' ', 'T')).format(TIME_OUT);
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "OrderDate must be yyyy-MM-dd HH:mm:ss.");
        }
    }

    private Order ownOrder(User u, Integer id) {
        if (id == null) throw new ApiError(400, "OrderId is required.");
        Order o = find(data.orders, x -> x.id == id && x.userId == u.id);
        if (o == null) throw new ApiError(404, "Order " + id + " not found.");
        return o;
    }

    private Reply confirmOrder(Req r) {
        Map<String, JsonElement> b = body(r);
        Order o = ownOrder(r.user, integer(b, "OrderId"));
        if (!PENDING.equals(o.orderStatus) || o.paymentModeId != null) {
            throw new ApiError(400, "Order " + o.id + " is " + (o.paymentModeId != null ? "already paid." : o.orderStatus + "."));
        }
        Integer modeId = integer(b, "PaymentModeId"), points = integer(b, "RedeemedPoint");
        PaymentMode mode = modeId == null ? null : find(data.paymentModes, m -> m.id == modeId);
        if (mode == null) throw new ApiError(400, "PaymentModeId must be one of 1 (Cash), 2 (Card), 3 (PayUMoney), 4 (Wallet).");
        int redeem = points == null ? 0 : points;
        if (redeem < 0) throw new ApiError(400, "RedeemedPoint must not be negative.");
        if (redeem > r.user.referralPoints) throw new ApiError(400, "Not enough referral points: " + r.user.referralPoints + " available.");
        Double net = number(b, "NetAmount");
        if (net == null) net = o.netAmount;
        if (net < 0) throw new ApiError(400, "NetAmount must not be negative.");
        String txn = str(b, "TransactionId");
        r.user.referralPoints -= redeem;
        o.redeemedPoints += redeem;
        o.paymentModeId = mode.id;
        o.amountPaid = net;
        o.transactionId = txn == null ? "" : txn;
        return json(map("Message", "Order " + o.id + " paid.", "OrderId", o.id, "PaymentMode", mode.name,
                "AmountPaid", net, "RemainingPoints", r.user.referralPoints));
    }

    private Reply junkOrder(Req r) {
        Order o = ownOrder(r.user, qInt(r, "orderId", true));
        if (o.paymentModeId != null) throw new ApiError(400, "Order " + o.id + " is already paid.");
        o.orderStatus = CANCELLED;
        return json(map("Message", "Order " + o.id + " cancelled.", "OrderId", o.id, "OrderStatus", o.orderStatus));
    }

    private Reply applyRedeem(Req r) {
        double total = qNum(r, "totalAmount");
        String pointsText = r.query.getOrDefault("reedemPoints", "").trim();
        int points = pointsText.isEmpty() ? 0 : toInt("reedemPoints", pointsText);
        // the app sends the points it still shows, which earlier redeems on the same order lowered
        String shown = r.query.getOrDefault("totalRedeemPoints", "").trim();
        int balance = shown.isEmpty() ? r.user.referralPoints : Math.min(r.user.referralPoints, toInt("totalRedeemPoints", shown));
        if (points <= 0 || points > balance || points > total) {
            return json(map("NetAmount", total, "RemainingPoints", balance, "Status", false));
        }
        return json(map("NetAmount", round2(total - points), "RemainingPoints", balance - points, "Status", true));
    }

    private Reply orderList(Req r) {
        List<Order> mine = data.orders.stream().filter(o -> o.userId == r.user.id).sorted(NEWEST_FIRST).collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        for (Order o : mine) {
            PaymentMode mode = o.paymentModeId == null ? null : find(data.paymentModes, m -> m.id == o.paymentModeId);
            out.add(map("Id", o.id, "OrderDate", o.orderDate, "PaymentMode", mode == null ? "" : mode.name,
                    "TotalAmount", o.amountPaid != null ? o.amountPaid : o.netAmount, "OrderStatus", o.orderStatus,
                    "RegistrationNumber", ride(o).registrationNumber, "PaymentStatus", o.paymentModeId != null ? "Paid" : "Unpaid",
                    "PackageName", packageName(ride(o)), "StarRating", o.starRating));
        }
        return json(out);
    }

    private Reply saveFeedback(Req r) {
        Map<String, JsonElement> b = body(r);
        Order o = ownOrder(r.user, integer(b, "OrderId"));
        if (!EXECUTED.equals(o.orderStatus)) throw new ApiError(400, "Only executed orders can be rated; order " + o.id + " is " + o.orderStatus + ".");
        Double rating = number(b, "StarRating");
        if (rating == null || rating <= 0 || rating > 5) throw new ApiError(400, "StarRating must be more than 0 and at most 5.");
        String message = str(b, "Message");
        o.starRating = rating.floatValue();
        o.feedback = message == null ? "" : message.trim();
        return json(map("Message", "Thank you for your feedback.", "OrderId", o.id, "StarRating", o.starRating));
    }

    /** GetUserPackages / GetPendingOrders rows; the two differ only in the vehicle type key. */
    private List<Object> packages(User u, Predicate<Order> which, String vehicleTypeKey) {
        List<Object> out = new ArrayList<>();
        data.orders.stream().filter(o -> o.userId == u.id).filter(which).sorted(NEWEST_FIRST).forEach(o -> {
            Ride ride = ride(o);
            LocalDate activate = LocalDate.parse(ride.activateDate);
            out.add(map("RegistrationNumber", ride.registrationNumber, "PackageName", packageName(ride),
                    "ActivateDate", activate.format(DAY_OUT),
                    "DeactivateDate", activate.plusDays(ride.subscriptionValue).format(DAY_OUT),
                    vehicleTypeKey, vehicleType(ride).carTypeName));
        });
        return out;
    }

    private static final Comparator<Order> NEWEST_FIRST =
            Comparator.comparing((Order o) -> o.orderDate).thenComparingInt(o -> o.id).reversed();

    private Ride ride(Order o) { return find(data.rides, x -> x.id == o.ridePackageId); }

    private PackageCost packageCost(Ride ride) { return find(data.packageCosts, p -> p.packageCostId == ride.packageCostId); }

    private VehicleType vehicleType(Ride ride) { return find(data.vehicleTypes, v -> v.id == ride.vehicleTypeId); }

    private String packageName(Ride ride) {
        PackageCost pc = packageCost(ride);
        return find(data.services, s -> s.id == pc.serviceId).name + " - " + pc.subscriptionType;
    }

    // ------------------------------------------------------------------ small helpers

    private static Reply json(Object o) { return new Reply(200, JSON, GSON.toJson(o)); }

    private static Reply raw(String digits) { return new Reply(200, JSON, digits); }

    private static Reply message(int code, String text) { return new Reply(code, JSON, GSON.toJson(map("Message", text))); }

    private static Reply page(String resource) {
        try (InputStream in = StubServer.class.getResourceAsStream(resource)) {
            if (in == null) throw new ApiError(404, "Page " + resource + " not found.");
            return new Reply(200, HTML, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static <T> T find(List<T> items, Predicate<T> p) {
        for (T t : items) if (p.test(t)) return t;
        return null;
    }

    private static <T> List<Object> list(List<T> items, Predicate<T> p, java.util.function.Function<T, Object> f) {
        return items.stream().filter(p).map(f).collect(Collectors.toList());
    }

    private static double round2(double v) { return Math.round(v * 100) / 100.0; }

    /** The JSON body as a case-insensitive key map; an empty body is an empty object. */
    private static Map<String, JsonElement> body(Req r) {
        Map<String, JsonElement> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (r.rawBody == null || r.rawBody.isBlank()) return m;
        try {
            JsonElement e = JsonParser.parseString(r.rawBody);
            if (!e.isJsonObject()) throw new ApiError(400, "The request body must be a JSON object.");
            for (Map.Entry<String, JsonElement> kv : ((JsonObject) e).entrySet()) m.put(kv.getKey(), kv.getValue());
            return m;
        } catch (JsonParseException e) {
            throw new ApiError(400, "The request body is not valid JSON.");
        }
    }

    private static String str(Map<String, JsonElement> b, String key) {
        JsonElement e = b.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) throw new ApiError(400, key + " must be a string.");
        return e.getAsString();
    }

    private static Integer integer(Map<String, JsonElement> b, String key) {
        String s = str(b, key);
        return s == null ? null : toInt(key, s);
    }

    private static Double number(Map<String, JsonElement> b, String key) {
        String s = str(b, key);
        return s == null ? null : toNum(key, s);
    }

    private static Integer qInt(Req r, String key, boolean required) {
        String s = r.query.get(key);
        if (s == null || s.isBlank()) {
            if (required) throw new ApiError(400, "Query parameter " + key + " is required.");
            return null;
        }
        return toInt(key, s);
    }

    private static double qNum(Req r, String key) {
        String s = r.query.get(key);
        if (s == null || s.isBlank()) throw new ApiError(400, "Query parameter " + key + " is required.");
        return toNum(key, s);
    }

    private static int toInt(String name, String s) {
        try {
            return new BigDecimal(s.trim()).intValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            throw new ApiError(400, name + " must be an integer.");
        }
    }

    private static double toNum(String name, String s) {
        try {
            return new BigDecimal(s.trim()).doubleValue();
        } catch (NumberFormatException e) {
            throw new ApiError(400, name + " must be a number.");
        }
    }
}

/*
 * Stand-in for the shop's API server (the real one cannot be had): its state, in memory. It is
 * seeded at start from one data file, stubs/shopstub/seed.json (or the file named by the system
 * property "stub.seed"), whose top-level keys are the seed fields below; every answer is computed
 * from this state and what earlier requests changed. Handlers run one at a time holding
 * StubServer.LOCK; code outside a request (tests) should hold it too when it reads or changes it.
 *
 * In the seed, a string starting with "~/" is a path on this server: it becomes
 * "<StubServer.url()>/..." when loaded.
 */
package shopstub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class State {

    /** Where the seed is read from when "stub.seed" is not set (relative to the working directory). */
    public static final String SEED_PATH = "stubs/shopstub/seed.json";

    // ---- seed ----
    public List<Data.Setting> settings = new ArrayList<Data.Setting>();
    public List<Data.AppVersion> versions = new ArrayList<Data.AppVersion>();
    public Map<String, Data.Page> pages = new LinkedHashMap<String, Data.Page>();
    public List<Data.Province> provinces = new ArrayList<Data.Province>();
    public List<Data.GoodsClass> classes = new ArrayList<Data.GoodsClass>();
    public List<Data.Brand> brands = new ArrayList<Data.Brand>();
    public List<Data.Store> stores = new ArrayList<Data.Store>();
    public List<Data.Goods> goods = new ArrayList<Data.Goods>();
    public Data.Home home = new Data.Home();
    public List<Data.Named> refundReasons = new ArrayList<Data.Named>();
    public List<Data.Named> supplierTypes = new ArrayList<Data.Named>();
    public List<Data.Named> merchantTypes = new ArrayList<Data.Named>();
    public List<Data.PayType> payTypes = new ArrayList<Data.PayType>();
    public List<Data.Bank> banks = new ArrayList<Data.Bank>();
    public List<Data.Member> members = new ArrayList<Data.Member>();
    public List<Data.Service> services = new ArrayList<Data.Service>();
    public List<Data.GoodsDetail> goodsDetails = new ArrayList<Data.GoodsDetail>();
    public Data.SearchPage searchPage = new Data.SearchPage();
    public List<Data.Address> addresses = new ArrayList<Data.Address>();
    public List<Data.InvoiceTitle> invoices = new ArrayList<Data.InvoiceTitle>();
    public List<Data.Certification> certifications = new ArrayList<Data.Certification>();
    public List<Data.SupplierApply> supplierApplies = new ArrayList<Data.SupplierApply>();
    public List<Data.Message> messages = new ArrayList<Data.Message>();
    public List<Data.BankCard> bankCards = new ArrayList<Data.BankCard>();
    public List<Data.BalanceEntry> balanceEntries = new ArrayList<Data.BalanceEntry>();
    public List<Data.PointsEntry> pointsEntries = new ArrayList<Data.PointsEntry>();
    public List<Data.TopUp> topUps = new ArrayList<Data.TopUp>();
    public List<Data.Withdrawal> withdrawals = new ArrayList<Data.Withdrawal>();

    // ---- changed by requests ----
    /** The server's base URL, e.g. http://127.0.0.1:18765/V1.2. */
    public transient String baseUrl;
    /** Files served at /files/<name>. */
    public transient Map<String, Data.StoredFile> files = new LinkedHashMap<String, Data.StoredFile>();
    /** City names members asked to be served (/home/hopeShippingCity). */
    public transient List<String> hopeCities = new ArrayList<String>();
    /** Arrival notices asked for (/good/recordArrivalNotice). */
    public transient List<Data.ArrivalNotice> arrivalNotices = new ArrayList<Data.ArrivalNotice>();
    private transient Map<String, Integer> lastIds = new HashMap<String, Integer>();
    /** SMS codes sent and not yet used: the last one per mobile and type (key smsKey), like a phone's inbox. */
    public transient Map<String, String> smsCodes = new HashMap<String, String>();
    /** Seconds the server's clock runs ahead of this machine's (/common/sysTime, login serverTime). */
    public transient long clockOffset;
    /** Each member's orders by member id (see ordersOf); checkout adds to them. */
    public transient Map<Integer, List<Data.Order>> orders = new HashMap<Integer, List<Data.Order>>();
    /** The largest file /common/uploadFile takes, in bytes. */
    public transient int uploadLimit = 5 * 1024 * 1024;
    /** Every member's cart lines (CartApi). */
    public transient List<Data.CartLine> cartLines = new ArrayList<Data.CartLine>();
    /** Every member's shopping lists (BillApi). */
    public transient List<Data.Bill> bills = new ArrayList<Data.Bill>();
    /** Payments asked of the bank, WeChat and Alipay (PayApi, BankApi). */
    public transient List<Data.OnlinePayment> payments = new ArrayList<Data.OnlinePayment>();
    /** Every member's after-sale requests (RefundApi). */
    public transient List<Data.Refund> refunds = new ArrayList<Data.Refund>();

    public State() {
    }

    /** Reads the seed (system property "stub.seed", else SEED_PATH, else the class path) for a server at baseUrl. */
    public static State load(String baseUrl) {
        String text;
        try {
            text = readSeed();
        } catch (IOException e) {
            throw new IllegalStateException("shopstub: cannot read the seed file: " + e.getMessage(), e);
        }
        text = text.replace("\"~/", "\"" + baseUrl + "/");
        State s = Http.GSON.fromJson(text, State.class);
        s.baseUrl = baseUrl;
        s.files = new LinkedHashMap<String, Data.StoredFile>();
        s.hopeCities = new ArrayList<String>();
        s.lastIds = new HashMap<String, Integer>();
        s.link();
        return s;
    }

    private static String readSeed() throws IOException {
        String path = System.getProperty("stub.seed");
        if (path != null && path.length() > 0) {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        }
        File f = new File(SEED_PATH);
        if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        InputStream in = State.class.getResourceAsStream("/shopstub/seed.json");
        if (in == null) throw new IOException(f.getAbsolutePath() + " not found (set -Dstub.seed=FILE)");
        return new String(Http.readAll(in), StandardCharsets.UTF_8);
    }

    /** Sets the back links and makes the package of every released version. */
    private void link() {
        for (Data.Province p : provinces) {
            for (Data.City c : p.cities) {
                c.province = p;
                for (Data.Area a : c.areas) a.city = c;
            }
        }
        for (Data.GoodsClass first : classes) {
            for (Data.GoodsClass second : first.children) second.parent = first;
        }
        for (Data.AppVersion v : versions) {
            if (v.file != null && !files.containsKey(v.file)) {
                putFile(v.file, "application/vnd.android.package-archive", appPackage(v));
            }
        }
    }

    /** Adds a released version (and its package file), e.g. a newer one so the app offers the update. */
    public void release(Data.AppVersion v) {
        versions.add(v);
        if (v.file != null && !files.containsKey(v.file)) {
            putFile(v.file, "application/vnd.android.package-archive", appPackage(v));
        }
    }

    /** A small zip standing for the version's package, so a download gets real bytes. */
    private static byte[] appPackage(Data.AppVersion v) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("versionName=" + v.version + "\nversionCode=" + v.versionCode + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next id for a kind of record ("order", "address", ...), above every id given before. */
    public int nextId(String kind, int atLeast) {
        Integer last = lastIds.get(kind);
        int id = Math.max(last == null ? 0 : last + 1, atLeast);
        lastIds.put(kind, id);
        return id;
    }

    /** Stores a file and answers the URL it is served at. */
    public String putFile(String name, String contentType, byte[] data) {
        Data.StoredFile f = new Data.StoredFile();
        f.name = name;
        f.contentType = contentType;
        f.data = data;
        files.put(name, f);
        return fileUrl(name);
    }

    public String fileUrl(String name) {
        return baseUrl + "/files/" + name;
    }

    // ---- look-ups (null when absent) ----

    public Data.Setting setting(String code) {
        for (Data.Setting s : settings) if (s.code.equals(code)) return s;
        return null;
    }

    public Data.Member member(int memberId) {
        for (Data.Member m : members) if (m.memberId == memberId) return m;
        return null;
    }

    public Data.Member memberByMobile(String mobile) {
        for (Data.Member m : members) if (m.mobile != null && m.mobile.equals(mobile)) return m;
        return null;
    }

    public Data.Province province(int id) {
        for (Data.Province p : provinces) if (p.id == id) return p;
        return null;
    }

    public Data.City city(int id) {
        for (Data.Province p : provinces) for (Data.City c : p.cities) if (c.id == id) return c;
        return null;
    }

    public Data.City cityByName(String name) {
        for (Data.Province p : provinces) for (Data.City c : p.cities) if (c.name.equals(name)) return c;
        return null;
    }

    public Data.Area area(int id) {
        for (Data.Province p : provinces) for (Data.City c : p.cities) for (Data.Area a : c.areas) if (a.id == id) return a;
        return null;
    }

    /** A first or second class. */
    public Data.GoodsClass goodsClass(int id) {
        for (Data.GoodsClass f : classes) {
            if (f.id == id) return f;
            for (Data.GoodsClass s : f.children) if (s.id == id) return s;
        }
        return null;
    }

    public Data.Brand brand(int id) {
        for (Data.Brand b : brands) if (b.id == id) return b;
        return null;
    }

    public Data.Store store(int id) {
        for (Data.Store s : stores) if (s.id == id) return s;
        return null;
    }

    public Data.Goods goodsCommon(int commonId) {
        for (Data.Goods g : goods) if (g.commonId == commonId) return g;
        return null;
    }

    /** The goods common a SKU belongs to. */
    public Data.Goods goodsOfSku(int goodsId) {
        for (Data.Goods g : goods) for (Data.Sku k : g.skus) if (k.goodsId == goodsId) return g;
        return null;
    }

    public Data.Sku sku(int goodsId) {
        for (Data.Goods g : goods) for (Data.Sku k : g.skus) if (k.goodsId == goodsId) return k;
        return null;
    }

    // ---- goods helpers ----

    /** Goods on sale in a service city. */
    public List<Data.Goods> goodsInCity(int cityId) {
        List<Data.Goods> list = new ArrayList<Data.Goods>();
        for (Data.Goods g : goods) {
            if (g.state == 1 && g.cityIds.contains(cityId)) list.add(g);
        }
        return list;
    }

    /** The cheapest SKU of a common (the one lists show). */
    public Data.Sku cheapestSku(Data.Goods g) {
        Data.Sku best = null;
        for (Data.Sku k : g.skus) if (best == null || k.price < best.price) best = k;
        return best;
    }

    /** The names of a SKU's spec values, in spec order. */
    public List<String> specValueNames(Data.Goods g, Data.Sku k) {
        List<String> names = new ArrayList<String>();
        for (Data.Spec spec : g.specs) {
            for (Data.SpecValue v : spec.values) {
                if (k.specValueIds.contains(v.id)) names.add(v.name);
            }
        }
        return names;
    }

    /** Price per weight unit, e.g. 120 per 10-斤 box gives 12. */
    public static double weightPrice(double price, double weight) {
        return weight > 0 ? price / weight : price;
    }

    // ---- account helpers ----

    /** The key of an SMS code in smsCodes: mobile and code type (1 register ... 7 pay password). */
    public static String smsKey(String mobile, int type) {
        return mobile + ":" + type;
    }

    /** The last code sent to the mobile for the type and not used yet, or null. */
    public String smsCode(String mobile, int type) {
        return smsCodes.get(smsKey(mobile, type));
    }

    /** The server's time, UTC seconds. */
    public long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    /** The detail extras of a goods common; an empty one when the seed has none. */
    public Data.GoodsDetail goodsDetail(int commonId) {
        for (Data.GoodsDetail d : goodsDetails) if (d.commonId == commonId) return d;
        Data.GoodsDetail d = new Data.GoodsDetail();
        d.commonId = commonId;
        return d;
    }

    public Data.Service service(int id) {
        for (Data.Service v : services) if (v.id == id) return v;
        return null;
    }
    // ---- personal centre ----

    /** The member's orders (an empty list at first; checkout adds to it). */
    public List<Data.Order> ordersOf(int memberId) {
        List<Data.Order> list = orders.get(memberId);
        if (list == null) {
            list = new ArrayList<Data.Order>();
            orders.put(memberId, list);
        }
        return list;
    }

    /** Writes an unread message to a member (type: Data.Message.SYSTEM, ORDER, ...) and answers it. */
    public Data.Message addMessage(int memberId, int type, String title, String body) {
        int max = 0;
        for (Data.Message m : messages) max = Math.max(max, m.id);
        Data.Message m = new Data.Message();
        m.id = nextId("message", max + 1);
        m.memberId = memberId;
        m.type = type;
        m.title = title;
        m.body = body;
        m.time = nowText();
        messages.add(m);
        return m;
    }

    public Data.Certification certification(int memberId) {
        for (Data.Certification c : certifications) if (c.memberId == memberId) return c;
        return null;
    }

    public Data.SupplierApply supplierApply(int memberId) {
        for (Data.SupplierApply a : supplierApplies) if (a.memberId == memberId) return a;
        return null;
    }

    /**
     * Ends the review of a member's pending certification, as the shop's staff would: passed, or
     * refused for the reason given. The member gets a system message either way.
     */
    public void reviewCertification(int memberId, boolean passed, String reason) {
        Data.Member m = member(memberId);
        Data.Certification c = certification(memberId);
        if (m == null || c == null || m.certStatus != 1) throw new IllegalStateException("no pending certification of member " + memberId);
        m.certStatus = passed ? 2 : 3;
        c.auditDesc = passed ? null : reason;
        if (passed) {
            m.companyName = c.merchantName;
            addMessage(memberId, Data.Message.SYSTEM, "商户认证已通过", "您的商户认证（" + c.merchantName + "）已通过审核，现在可以下单结算了。");
        } else {
            addMessage(memberId, Data.Message.SYSTEM, "商户认证未通过", "您的商户认证未通过审核：" + reason + "。请修改资料后重新提交。");
        }
    }

    /** Ends the review of a member's supplier application: approved, or refused for the reason given. */
    public void reviewSupplier(int memberId, boolean approved, String reason) {
        Data.SupplierApply a = supplierApply(memberId);
        if (a == null || a.approveState != 0) throw new IllegalStateException("no supplier application under review of member " + memberId);
        a.approveState = approved ? 1 : 2;
        a.approveDesc = approved ? null : reason;
        if (approved) {
            addMessage(memberId, Data.Message.SYSTEM, "供应商申请已通过", "您的供应商申请（" + a.supName + "）已通过审核。");
        } else {
            addMessage(memberId, Data.Message.SYSTEM, "供应商申请未通过", "您的供应商申请未通过审核：" + reason + "。请修改后重新提交。");
        }
    }

    /** "province city area" of three area ids, or null when they are not one area of one city of one province. */
    public String areaText(int provinceId, int cityId, int areaId) {
        Data.Area a = area(areaId);
        if (a == null || a.city.id != cityId || a.city.province.id != provinceId) return null;
        return a.city.province.name + " " + a.city.name + " " + a.name;
    }

    /** The server's local time, "yyyy-MM-dd HH:mm:ss". */
    public static String nowText() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date());
    }

    // ---- property ----

    /** A member's top-up, or null. */
    public Data.TopUp topUp(int memberId, int fillId) {
        for (Data.TopUp t : topUps) if (t.memberId == memberId && t.fillId == fillId) return t;
        return null;
    }

    /**
     * The shop's staff find the money of a transfer top-up on the shop's account: the balance gets
     * it and the top-up is done.
     */
    public void confirmTopUp(int memberId, int fillId) {
        Data.TopUp t = topUp(memberId, fillId);
        if (t == null || t.payState == 2 || t.payState == 9) throw new IllegalStateException("no open top-up " + fillId + " of member " + memberId);
        t.payState = 2;
        t.finishTime = nowText();
        PropertyApi.change(this, member(memberId), t.amount, 1, "账户充值", t.fillNo);
        addMessage(memberId, Data.Message.SYSTEM, "充值成功", "您的充值" + t.fillNo + "已到账，金额¥" + GoodsApi.money(t.amount) + "。");
    }
}

// Stand-in for the app's book backend api.storybooks.example (the endpoints Tools/MagicEarHttps.java
// calls) and its store page api.bookshop.example/pages/booksmall.html: answers computed from the
// requests (users, collections, purchases, listen/watch counts) over stubs/server/catalogue.json.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BookBackend {

    private final Map<String, Map<String, Object>> books = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> groups;
    private final List<Map<String, Object>> sections;
    private final List<Map<String, Object>> products;
    /**
     * Users, collections and purchases exist only in these maps, so they are empty at each start
     * and lost when the JVM ends, unlike a real backend, which keeps them between runs.
     */
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final Map<String, Set<String>> collections = new HashMap<>();
    private final Map<String, Set<String>> purchases = new HashMap<>();

    @SuppressWarnings("unchecked")
    BookBackend(File catalogue) throws IOException {
        Map<String, Object> c = (Map<String, Object>) Json.parse(
                new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8));
        for (Object book : (List<Object>) c.get("books")) {
            books.put((String) ((Map<String, Object>) book).get("id"), (Map<String, Object>) book);
        }
        groups = (Map<String, Map<String, Object>>) c.get("groups");
        sections = (List<Map<String, Object>>) c.get("sections");
        products = (List<Map<String, Object>>) c.get("products");
    }

    /** The JSON answer (before the wire encoding) of one endpoint, or null for an unknown path. */
    @SuppressWarnings("unchecked")
    synchronized Object answer(String path, Map<String, String> q) {
        String uuid = q.get("uuid");
        String id = q.get("id");
        boolean user = uuid != null && !uuid.isEmpty();
        switch (path) {
            case "/Publicapi/getAppContent":
                return appContent();
            case "/Publicapi/getSongSheetData": {
                Map<String, Object> group = groups.get(id);
                List<Object> ids = group == null ? new ArrayList<Object>() : (List<Object>) group.get("books");
                int size = Integer.parseInt(q.get("pageSize"));
                int from = Math.min(ids.size(), (Integer.parseInt(q.get("page")) - 1) * size);
                return result(group != null, books(ids.subList(from, Math.min(ids.size(), from + size))));
            }
            case "/userinfoapi/setuserinfo":
                if (!user) return result(false, null);
                Map<String, Object> u = user(uuid);
                if (q.containsKey("username")) u.put("name", q.get("username"));
                if (q.containsKey("sex")) u.put("sex", q.get("sex"));
                if (q.containsKey("bitrhday")) u.put("bitrhday", q.get("bitrhday"));
                return result(true, u);
            case "/userinfoapi/getuserinfo":
                return result(user, user ? user(uuid) : null);
            case "/userinfoapi/setuserCollection":
                if (!user || !books.containsKey(id)) return result(false, null);
                set(collections, uuid).add(id);
                return result(true, null);
            case "/userinfoapi/canceluserCollection":
                if (!user || !books.containsKey(id)) return result(false, null);
                set(collections, uuid).remove(id);
                return result(true, null);
            case "/userinfoapi/getuserCollection":
                return result(user, books(user ? set(collections, uuid) : new LinkedHashSet<String>()));
            case "/userinfoapi/getUserHavePurchased":
                return result(user, books(user ? set(purchases, uuid) : new LinkedHashSet<String>()));
            case "/userinfoapi/setUserHavePurchased": {
                // "ids": a store product id (its books) or book ids joined by commas; "id": one book id.
                String ids = q.containsKey("ids") ? q.get("ids") : String.valueOf(id);
                Collection<Object> bought = new ArrayList<Object>(Arrays.asList((Object[]) ids.split(",")));
                for (Map<String, Object> product : products) {
                    if (product.get("id").equals(ids)) bought = new ArrayList<Object>((List<Object>) product.get("books"));
                }
                bought.retainAll(books.keySet());
                if (!user || bought.isEmpty()) return result(false, new ArrayList<Object>());
                for (Object book : bought) set(purchases, uuid).add((String) book);
                return result(true, books(bought));
            }
            case "/userinfoapi/addlisten":
                return result(count(id, "listenNum", 1) >= 0, null);
            case "/userinfoapi/addwatch":
                return result(count(id, "lookNum", 1) >= 0, null);
            default:
                return null;
        }
    }

    /** The discover sections: data from the section's own ids (groups show as banner items), else
     * the first page (9) of its group. */
    @SuppressWarnings("unchecked")
    private List<Object> appContent() {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> section : sections) {
            Map<String, Object> model = new LinkedHashMap<>(section);
            List<Object> ids = (List<Object>) section.get("data");
            if (ids == null) {
                ids = (List<Object>) groups.get(section.get("id")).get("books");
                ids = ids.subList(0, Math.min(9, ids.size()));
            }
            List<Object> data = new ArrayList<>();
            for (Object id : ids) {
                Map<String, Object> group = groups.get(id);
                if (group == null) {
                    data.add(books.get(id));
                } else {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", id);
                    item.put("name", group.get("zh_name"));
                    item.put("pic", group.get("pic"));
                    item.put("long_pic", group.get("pic"));
                    data.add(item);
                }
            }
            model.put("data", data);
            list.add(model);
        }
        return list;
    }

    /** The store page: one buy button per product, calling the app's JavaScript bridge "android". */
    @SuppressWarnings("unchecked")
    synchronized String storePage() {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>绘本商城</title>"
                + "</head><body><h1>绘本商城</h1>");
        for (Map<String, Object> product : products) {
            b.append("<div><h2>").append(product.get("name")).append(" ").append(product.get("price")).append("</h2><p>");
            for (Object id : (List<Object>) product.get("books")) b.append(books.get(id).get("name")).append(' ');
            b.append("</p><button onclick=\"window.android.buy('").append(product.get("id"))
                    .append("')\">购买</button></div>");
        }
        return b.append("</body></html>").toString();
    }

    /** Adds n to a book's counter ("lookNum" or "listenNum"); -1 for an unknown book. */
    synchronized int count(String id, String field, int n) {
        Map<String, Object> book = books.get(id);
        if (book == null) return -1;
        int value = ((Number) book.get(field)).intValue() + n;
        book.put(field, value);
        return value;
    }

    private Map<String, Object> user(String uuid) {
        Map<String, Object> u = users.get(uuid);
        if (u == null) {
            u = new LinkedHashMap<>();
            u.put("uuid", uuid);
            u.put("name", "");
            u.put("sex", "");
            u.put("bitrhday", "");
            users.put(uuid, u);
        }
        return u;
    }

    private static Set<String> set(Map<String, Set<String>> sets, String uuid) {
        Set<String> set = sets.get(uuid);
        if (set == null) {
            set = new LinkedHashSet<>();
            sets.put(uuid, set);
        }
        return set;
    }

    private List<Object> books(Collection<?> ids) {
        List<Object> list = new ArrayList<>();
        for (Object id : ids) list.add(books.get(id));
        return list;
    }

    private static Map<String, Object> result(boolean ok, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", ok ? "1" : "0");
        if (data != null) m.put("data", data);
        return m;
    }
}

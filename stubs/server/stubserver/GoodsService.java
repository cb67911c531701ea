// Stand-in for the app's own backend (not the real server): the goods screens: a product's detail
// (whether the user has collected it, how many of the user's vouchers for it are still unused),
// its kind for the buy screen, the amount of an order, and the products of a category by page.
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.HomeService.str;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;

class GoodsService {

    private static final String PRODUCT = "rennono-life-product/product/app/";
    /** A small page, so that a category's few seeded products fill more than one. */
    private static final int PAGE_SIZE = 2;

    static void register(StubServer s) {
        // Logged out, nothing is collected and no voucher is unused.
        s.on(PRODUCT + "detail", c -> {
            String id = str(product(c.state, c.need("productId")), "id");
            State.User u = c.state.userByToken(c.token != null ? c.token : c.param("token"));
            int notuse = u == null ? 0 : BeanService.unused(u, id);
            return obj("collect", u != null && CollectService.collect(u, 1, id) != null ? 1 : 0, "notuse", notuse);
        });

        // The product's kind (GoodsType: 1 a service, 2 goods, 6 a time card), which its payment names.
        s.on(PRODUCT + "buy/detail", c -> obj("type", product(c.state, c.need("productId")).get("type").getAsInt()));

        // num pieces at the product's sale price, with no coupon and no shipping.
        s.on(PRODUCT + "calculate", c -> {
            c.user();
            JsonObject p = product(c.state, c.need("productId"));
            int num = c.intParam("num", 1);
            if (num < 1) throw fail("购买数量错误");
            BigDecimal amount = new BigDecimal(str(p, "salePrice")).multiply(BigDecimal.valueOf(num));
            return obj("couponAmount", "0.00", "orderAmount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString(),
                    "shipAmount", "0.00");
        });

        // One path per seeded category: list/{categoryId}, the products on sale in cityId (all
        // of them for an empty cityId), by page (pageNo).
        for (JsonObject k : s.state.categories) {
            String categoryId = str(k, "id");
            s.on(PRODUCT + "list/" + categoryId, c -> {
                int pageNo = c.intParam("pageNo", 1);
                if (pageNo < 1) throw fail("页码错误");
                List<Map<String, Object>> list = new ArrayList<>();
                for (JsonObject p : c.state.products) {
                    if (categoryId.equals(str(p, "categoryId")) && HomeService.inCity(p, c.param("cityId"))) list.add(HomeService.product(c, p));
                }
                int from = Math.min((pageNo - 1) * PAGE_SIZE, list.size());
                return new ArrayList<>(list.subList(from, Math.min(from + PAGE_SIZE, list.size())));
            });
        }
    }

    static JsonObject product(State state, String id) {
        JsonObject p = state.product(id);
        if (p == null) throw fail("商品不存在");
        return p;
    }
}

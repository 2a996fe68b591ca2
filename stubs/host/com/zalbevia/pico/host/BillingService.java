/*
 * Host stand-in (stubs/host): part of the loopback server (see LoopbackServer) that replaces the
 * app's account server. It keeps plans, subscriptions and payment cards: the plans of each product
 * ("pantone", "ncs") priced in the currency of the asked country, each account's subscriptions and
 * its card (brand, last four digits, name, expiry). Cards and charges go through the billing
 * stand-in (com.stripe.StripeStandIn), which declines every charge unless a test's own call sets
 * it to pay. The account gets the product's permission (AccountService.setPermission) only for a
 * paid period, until that period ends; an immediate cancel, an ended cancelled subscription or an
 * unpaid renewal removes it. Every answer is computed from what it holds.
 */
package com.zalbevia.pico.host;

import com.stripe.StripeStandIn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BillingService implements LoopbackServer.Service {
    private static final long DAY = 24 * 60 * 60;
    private static final long TRIAL_DAYS = 14;
    private static final String[] PRODUCTS = {"pantone", "ncs"};
    private static final List<String> EURO_COUNTRIES = Arrays.asList("at", "be", "de", "es", "fi", "fr", "ie", "it",
            "lu", "nl", "pt");
    /** Prices in the currency's smallest unit: product -> currency -> {monthly, yearly}. */
    private static final Map<String, Map<String, int[]>> PRICES = new HashMap<>();

    static {
        Map<String, int[]> pantone = new HashMap<>();
        pantone.put("usd", new int[]{499, 4999});
        pantone.put("eur", new int[]{499, 4999});
        pantone.put("gbp", new int[]{449, 4499});
        pantone.put("jpy", new int[]{700, 7000});
        PRICES.put("pantone", pantone);
        Map<String, int[]> ncs = new HashMap<>();
        ncs.put("usd", new int[]{999, 9999});
        ncs.put("eur", new int[]{999, 9999});
        ncs.put("gbp", new int[]{899, 8999});
        ncs.put("jpy", new int[]{1400, 14000});
        PRICES.put("ncs", ncs);
    }

    private static final class Plan {
        final String product;
        final String currency;
        final boolean yearly;
        final int amount;

        Plan(String product, String currency, boolean yearly) {
            this.product = product;
            this.currency = currency;
            this.yearly = yearly;
            this.amount = PRICES.get(product).get(currency)[yearly ? 1 : 0];
        }

        String code() {
            return product + "_" + (yearly ? "year" : "month") + "_" + currency;
        }

        long periodAfter(long start) {
            return start + (yearly ? 365 : 30) * DAY;
        }
    }

    private static final class Card {
        final String source;
        final JSONObject facts;

        Card(String source, JSONObject facts) {
            this.source = source;
            this.facts = facts;
        }
    }

    private static final class Sub {
        final String id;
        final long start;
        final long trialEnd;
        Plan plan;
        Plan pending;
        long periodStart;
        long periodEnd;
        boolean cancelAtPeriodEnd;
        boolean pastDue;

        Sub(String id, Plan plan, long start, long periodEnd, long trialEnd) {
            this.id = id;
            this.plan = plan;
            this.start = start;
            this.periodStart = start;
            this.periodEnd = periodEnd;
            this.trialEnd = trialEnd;
        }
    }

    private static final class Customer {
        Card card;
        final Map<String, Sub> subscriptions = new LinkedHashMap<>();
        final Set<String> trialsUsed = new HashSet<>();
    }

    private final AccountService accounts;
    private final Map<String, Customer> customers = new HashMap<>();
    private int nextId = 1;

    public BillingService(AccountService accounts) {
        this.accounts = accounts;
    }

    @Override
    public synchronized LoopbackServer.Reply handle(LoopbackServer.Request request) throws JSONException {
        String path = request.path;
        if (path.startsWith("plans/") && "GET".equals(request.method)) {
            return plans(path.substring(6), request.body, null);
        }
        if (!path.startsWith("user/plans/") && !path.startsWith("user/subscriptions")
                && !path.equals("user/payment_method")) {
            return null;
        }
        String email = accounts.emailForToken(request.body.optString("access_token", null));
        if (email == null) {
            return LoopbackServer.Reply.error(401, "userNotAuthed", "Please sign in again.");
        }
        Customer customer = customers.get(email);
        if (customer == null) {
            customer = new Customer();
            customers.put(email, customer);
        }
        settle(email, customer);
        String[] parts = path.split("/");
        switch (request.method + " " + parts[1]) {
            case "GET plans":
                return parts.length == 3 ? plans(parts[2], request.body, customer) : null;
            case "GET payment_method":
                return LoopbackServer.Reply.ok(customer.card == null ? null : cardJson(customer.card));
            case "POST payment_method":
                return setCard(customer, request.body.optString("token", null));
            case "DELETE payment_method":
                if (customer.card == null) {
                    return LoopbackServer.Reply.error(404, "notFound", "There is no card on this account.");
                }
                JSONObject removed = cardJson(customer.card);
                customer.card = null;
                return LoopbackServer.Reply.ok(removed);
            case "GET subscriptions":
                if (parts.length != 2) {
                    return null;
                }
                JSONArray items = new JSONArray();
                for (Sub sub : customer.subscriptions.values()) {
                    items.put(subscriptionJson(sub, sub.plan));
                }
                return LoopbackServer.Reply.ok(new JSONObject().put("items", items));
            case "POST subscriptions":
                if (parts.length == 2) {
                    return subscribe(email, customer, request.body);
                }
                break;
            default:
                break;
        }
        Sub sub = parts.length >= 3 ? customer.subscriptions.get(parts[2]) : null;
        if (sub == null) {
            return LoopbackServer.Reply.error(404, "notFound", "There is no such subscription.");
        }
        switch (request.method + " " + parts.length) {
            case "PUT 3":
                return changePlan(sub, request.body.optString("plan_code", null));
            case "DELETE 3":
                if (request.body.optBoolean("immediate")) {
                    customer.subscriptions.remove(sub.plan.product);
                    accounts.removePermission(email, sub.plan.product);
                    return LoopbackServer.Reply.ok(subscriptionJson(sub, sub.plan).put("status", "canceled"));
                }
                sub.cancelAtPeriodEnd = true;
                sub.pending = null;
                return LoopbackServer.Reply.ok(subscriptionJson(sub, sub.plan));
            case "POST 4":
                if (!"uncancel".equals(parts[3])) {
                    return null;
                }
                sub.cancelAtPeriodEnd = false;
                return LoopbackServer.Reply.ok(subscriptionJson(sub, sub.plan));
            default:
                return null;
        }
    }

    /** The product's plans in the currency of the country; trial_available unless the account had one. */
    private LoopbackServer.Reply plans(String product, JSONObject body, Customer customer) throws JSONException {
        if (!PRICES.containsKey(product)) {
            return LoopbackServer.Reply.error(404, "notFound", "No such product: " + product);
        }
        String currency = currencyFor(body.optString("country_code", ""));
        boolean trial = customer == null || !customer.trialsUsed.contains(product);
        JSONArray items = new JSONArray();
        for (boolean yearly : new boolean[]{false, true}) {
            items.put(planJson(new Plan(product, currency, yearly)).put("trial_available", trial));
        }
        return LoopbackServer.Reply.ok(new JSONObject().put("items", items));
    }

    private LoopbackServer.Reply subscribe(String email, Customer customer, JSONObject body) throws JSONException {
        Plan plan = planFor(body.optString("plan_code", null));
        if (plan == null) {
            return LoopbackServer.Reply.error(400, "badRequest", "No such plan.");
        }
        if (customer.subscriptions.containsKey(plan.product)) {
            return LoopbackServer.Reply.error(409, "alreadyExists", "You already have this subscription.");
        }
        String token = body.optString("token", null);
        Card card = token != null ? cardFor(token) : customer.card;
        if (card == null) {
            return LoopbackServer.Reply.error(402, "invalidCard", "No valid payment card.");
        }
        boolean trial = !customer.trialsUsed.contains(plan.product);
        if (!StripeStandIn.charge(card.source, trial ? 0 : plan.amount, plan.currency)) {
            return LoopbackServer.Reply.error(402, "invalidCard", "Your card was declined.");
        }
        long now = now();
        long end = trial ? now + TRIAL_DAYS * DAY : plan.periodAfter(now);
        Sub sub = new Sub("sub_" + nextId++, plan, now, end, trial ? end : now);
        customer.card = card;
        customer.trialsUsed.add(plan.product);
        customer.subscriptions.put(plan.product, sub);
        accounts.setPermission(email, plan.product, end);
        return LoopbackServer.Reply.ok(subscriptionJson(sub, plan));
    }

    /** A change to the other period of the product starts at the end of the current period. */
    private LoopbackServer.Reply changePlan(Sub sub, String planCode) throws JSONException {
        Plan plan = planFor(planCode);
        if (plan == null || !plan.product.equals(sub.plan.product) || sub.cancelAtPeriodEnd) {
            return LoopbackServer.Reply.error(400, "badRequest", "This plan can't be chosen.");
        }
        sub.pending = plan.code().equals(sub.plan.code()) ? null : plan;
        return LoopbackServer.Reply.ok(subscriptionJson(sub, plan));
    }

    private LoopbackServer.Reply setCard(Customer customer, String token) throws JSONException {
        Card card = cardFor(token);
        if (card == null) {
            return LoopbackServer.Reply.error(402, "invalidCard", "This card can't be used.");
        }
        customer.card = card;
        return LoopbackServer.Reply.ok(cardJson(card));
    }

    /**
     * Brings the account's subscriptions to now: a period that has ended closes a subscription set
     * to cancel, else renews it (with a pending plan change) if the card pays; an unpaid renewal
     * leaves it past due without the permission.
     */
    private void settle(String email, Customer customer) {
        long now = now();
        for (Sub sub : customer.subscriptions.values().toArray(new Sub[0])) {
            while (now >= sub.periodEnd) {
                if (sub.cancelAtPeriodEnd) {
                    customer.subscriptions.remove(sub.plan.product);
                    accounts.removePermission(email, sub.plan.product);
                    break;
                }
                Plan next = sub.pending != null ? sub.pending : sub.plan;
                if (customer.card == null || !StripeStandIn.charge(customer.card.source, next.amount, next.currency)) {
                    sub.pastDue = true;
                    accounts.removePermission(email, sub.plan.product);
                    break;
                }
                sub.plan = next;
                sub.pending = null;
                sub.pastDue = false;
                sub.periodStart = sub.periodEnd;
                sub.periodEnd = next.periodAfter(sub.periodStart);
                accounts.setPermission(email, next.product, sub.periodEnd);
            }
        }
    }

    private static Card cardFor(String token) {
        JSONObject facts = StripeStandIn.retrieveCard(token);
        return facts == null ? null : new Card(token, facts);
    }

    private static Plan planFor(String code) {
        String[] parts = code == null ? new String[0] : code.split("_");
        if (parts.length != 3 || !PRICES.containsKey(parts[0]) || !PRICES.get(parts[0]).containsKey(parts[2])
                || !(parts[1].equals("month") || parts[1].equals("year"))) {
            return null;
        }
        return new Plan(parts[0], parts[2], parts[1].equals("year"));
    }

    private static String currencyFor(String country) {
        if (country.equals("gb")) {
            return "gbp";
        }
        if (country.equals("jp")) {
            return "jpy";
        }
        return EURO_COUNTRIES.contains(country) ? "eur" : "usd";
    }

    private static JSONObject planJson(Plan plan) throws JSONException {
        return new JSONObject().put("product_code", plan.product).put("plan_code", plan.code())
                .put("permissions", new JSONArray().put(plan.product)).put("amount", plan.amount)
                .put("currency", plan.currency).put("interval", plan.yearly ? "year" : "month");
    }

    /** The subscription as the app reads it, showing the given plan (the chosen one after a change). */
    private JSONObject subscriptionJson(Sub sub, Plan plan) throws JSONException {
        String status = sub.pastDue ? "past_due" : sub.pending != null ? "switching"
                : now() < sub.trialEnd ? "trialing" : "active";
        return new JSONObject().put("id", sub.id).put("start_date", sub.start)
                .put("current_period_start", sub.periodStart).put("current_period_end", sub.periodEnd)
                .put("trial_end", sub.trialEnd).put("cancel_at_period_end", sub.cancelAtPeriodEnd)
                .put("status", status).put("plan", planJson(plan)).put("payment_source", "stripe");
    }

    private static JSONObject cardJson(Card card) throws JSONException {
        return new JSONObject().put("brand", card.facts.getString("brand"))
                .put("last4", card.facts.getString("last4")).put("cardholder_name", card.facts.getString("name"))
                .put("exp_month", card.facts.getInt("exp_month")).put("exp_year", card.facts.getInt("exp_year"));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}

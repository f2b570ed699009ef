/*
 * Handles Volley responses in one of three modes fixed by the constructor. Kind 0 decodes a node
 * list response into a LightServerRoomActivity. Kind 1 decodes the same kind of response, picks a
 * node, writes its details to ConnectionPrefs and VpnState, and then reports a ResultCode to a
 * callback. Kind 2 only notifies an optional EventCallback. Kinds 0 and 1 both replace the shared
 * VpnState2.nodeList and send a "config_node" analytics event on success.
 */
package app.events;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.valtavo.lightning.LightApplication;
import com.valtavo.lightning.lightactivity.LightServerRoomActivity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import app.ads.EventCallback;
import kotlin.jvm.functions.Function1;
import app.model.NodeInfo;
import prefs.ConnectionPrefs;
import prefs.ProxyPrefs;
import app.model.ResultCode;
import app.tracking.AnalyticsTracker;
import app.tracking.ErrorTrackingJob;
import app.tracking.ImageLoadUtils;
import app.tracking.VpnState;
import app.tracking.VpnState2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class NodeResponseHandler implements Response.Listener{
    // selects which of the three handlers below this instance runs
    public final int kind;
    /**
     * Its type depends on kind: a LightServerRoomActivity for 0, a Function1 for 1, and an
     * EventCallback, possibly null, for 2. Each constructor sets the matching pair.
     */
    public final Object target;
    @Override
    public final void onResponse(Object obj) {
        // The constructors only produce 0, 1 or 2, so the default branch serves kind 2.
        switch(kind) {
            case 0:
            {
                LightServerRoomActivity ctx = (LightServerRoomActivity) this.target;
                // This cast sits outside every try, so a response that is not a String escapes
                // onResponse instead of being printed.
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(ctx, "this$0");

                // Any failure in decoding, parsing, or a missing "condition" (its null check
                // throws) is printed here. The activity's nodes then stay as they were, and no
                // error is reported.
                try {
                    try {
                        // lets the checked catch below compile
                        if (false) {
                            throw (UnsupportedEncodingException) null;
                        }
                        String lightTmp = str;
                        Intrinsics.checkNotNullExpressionValue(lightTmp, "response");
                        // The text is turned into bytes with Charsets.UTF_8 and
                        // read back as UTF-8. If that throws UnsupportedEncodingException, the
                        // unchanged text goes on.
                        str = new String(lightTmp.getBytes(Charsets.UTF_8), Charset.forName("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The re-encoded text goes through ImageLoadUtils.decryptBase64 before
                    // fastjson parses it. A null parse result fails the check below and lands in
                    // the outer catch.
                    str = ImageLoadUtils.decryptBase64(str);
                    com.alibaba.fastjson.JSONObject lightData = JSON.parseObject(str);
                    Intrinsics.checkNotNullExpressionValue(lightData, "parseObject(lightTmp)");
                    Number num = lightData.getInteger("condition");
                    Intrinsics.checkNotNullExpressionValue(num, "lightData.getInteger(LightCons.Node_Response_Status)");

                    // Only condition 200 changes state; for example, 500 falls through silently,
                    // with no callback as in kind 1.
                    if (200 == num.intValue()) {
                        try {
                            com.tencent.mmkv.MMKV store = ProxyPrefs.store;
                            // The whole decoded text is saved before dataInfo is parsed, so it is
                            // kept even if the Gson step below throws.
                            store.encode("lightning_node_raw_info", str);

                            String str2 = lightData.getString("dataInfo");
                            Intrinsics.checkNotNullExpressionValue(str2, "lightData.getString(LightCons.Node_Response_Data)");
                            Gson gsonInst = new Gson();

                            Gson gsonObj = gsonInst;
                            // The Type from NodeListTypeToken tells Gson what to build; the result
                            // is then cast to List<NodeInfo>.
                            java.lang.reflect.Type nodeListType = new NodeListTypeToken().getType();
                            Object parsedNodes = gsonObj.fromJson(str2, nodeListType);
                            Intrinsics.checkNotNullExpressionValue(parsedNodes, "Gson().fromJson(lightRawInfoData, object : TypeToken<List<LightServerBean>>() {}.type)");
                            List<NodeInfo> nodeList = (List<NodeInfo>) parsedNodes;

                            // The activity gets the parsed list itself, not a copy.
                            ctx.nodes = (ArrayList) nodeList;

                            // This is a separate copy, so later changes to ctx.nodes do not reach it.
                            VpnState2.nodeList = new ArrayList<>(nodeList);

                            // This is sent only after both lists are set, so a failed parse sends
                            // no event.
                            AnalyticsTracker.sendEvent(AnalyticsTracker.INSTANCE, LightApplication.getInstance(), "config_node", null, null, 12);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                break;
            }
            case 1:
            {
                // The callback gets SUCCESS at the end, or ERROR for a non-200 condition or for
                // any exception thrown inside the try.
                Function1 callback = (Function1) this.target;
                String raw = (String) obj;
                Intrinsics.checkNotNullParameter(callback, "$configOver");
                Intrinsics.checkNotNullExpressionValue(raw, "response");
                String dataStr = raw;

                try {
                    // lets the checked catch below compile
                    if (false) {
                        throw (UnsupportedEncodingException) null;
                    }
                    dataStr = new String(dataStr.getBytes(Charsets.UTF_8), Charset.forName("UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                try {
                    String decrypted = ImageLoadUtils.decryptBase64(dataStr);
                    JSONObject parsed = JSON.parseObject(decrypted);
                    Integer condition = parsed.getInteger("condition");

                    // fastjson's getInteger gives null for an absent key; that null goes to the
                    // else branch and yields "Node-Error-1:null".
                    if (condition != null && 200 == condition) {
                        String nodesData = parsed.getString("dataInfo");
                        Gson gson = new Gson();
                        java.lang.reflect.Type typeTokenObj = new NodeListTypeToken().getType();
                        Object result = gson.fromJson(nodesData, typeTokenObj);
                        Intrinsics.checkNotNullExpressionValue(result, "Gson().fromJson(lightningPeersData, object : TypeToken<List<LightServerBean>>() {}.type)");

                        List<NodeInfo> peers = (List<NodeInfo>) result;
                        // Unlike kind 0, no activity is touched; only this shared copy and the
                        // preferences below change.
                        VpnState2.nodeList = new ArrayList<>(peers);

                        ConnectionPrefs connPrefs = ConnectionPrefs.instance;
                        // This id was chosen and saved by an earlier response, through setId
                        // below.
                        String assignedId = connPrefs.getId();
                        int idx = 0;
                        // total is the last index. For an empty list it is -1, so the loop is
                        // skipped and idx stays 0; peers.get(0) then throws, and the outer catch
                        // turns that into ERROR.
                        int total = peers.size() - 1;
                        // picks the last node whose id matches the stored one, else the first node
                        if (total >= 0) {
                            int ptr = 0;
                            // Example: ids [x, y, x] with stored id x give idx 2; with stored id
                            // z, idx stays 0.
                            while (true) {
                                String currentId = peers.get(ptr).getId();
                                if (Intrinsics.areEqual(currentId, assignedId)) {
                                    idx = ptr;
                                }
                                if (ptr + 1 > total) break;
                                ptr++;
                            }
                        }

                        NodeInfo lightningInfo = peers.get(idx);
                        // A null element at idx skips every store below, yet the callback still
                        // receives SUCCESS.
                        if (lightningInfo != null) {
                            ConnectionPrefs prefs2 = ConnectionPrefs.instance;
                            String pickedId = peers.get(idx).getId();
                            Intrinsics.checkNotNullExpressionValue(pickedId, "lightningPeersInfo[lightningIndex].lightId");
                            // The chosen id is written back, so the next response picks the same
                            // node again while it is still listed.
                            prefs2.setId(pickedId);

                            VpnState vpnState = VpnState.INSTANCE;
                            String nodeId = peers.get(idx).getId();
                            Intrinsics.checkNotNullExpressionValue(nodeId, "lightningPeersInfo[lightningIndex].lightId");
                            vpnState.setNodeNum(nodeId);

                            String nodeIp = peers.get(idx).getIp();
                            Intrinsics.checkNotNullExpressionValue(nodeIp, "lightningPeersInfo[lightningIndex].lightNodeIp");
                            MMKV store2 = ConnectionPrefs.store;
                            // The node IP is stored twice: here under this raw key, and later
                            // through setIp.
                            store2.encode("lightning_file_id", nodeIp);

                            // cityName becomes the node's city name only when a city with a
                            // non-null name exists. Otherwise it stays the empty string, which is
                            // stored and also passed to setTunnelName, since only null skips that
                            // call.
                            String cityName = "";
                            if (!peers.isEmpty() && peers.get(idx) != null) {
                                NodeInfo info = peers.get(idx);
                                String maybeCity = null;
                                if (info != null) {
                                    NodeInfo.City cityObj = info.getCity();
                                    if (cityObj != null) {
                                        maybeCity = cityObj.getName();
                                    }
                                }
                                if (maybeCity != null) {
                                    NodeInfo innerInfo = peers.get(idx);
                                    if (innerInfo != null) {
                                        NodeInfo.City cityObj2 = innerInfo.getCity();
                                        cityName = cityObj2 != null ? cityObj2.getName() : null;
                                    } else {
                                        cityName = null;
                                    }
                                }
                            }
                            connPrefs.setCity(cityName);

                            if (cityName != null) {
                                vpnState.setTunnelName(cityName);
                            }

                            String countryName = peers.get(idx).getEnSimpleName();
                            // setImg gets the English short name, the same value given to
                            // setServerName below.
                            connPrefs.setImg(countryName);

                            String shortName = peers.get(idx).getEnSimpleName();
                            Intrinsics.checkNotNullExpressionValue(shortName, "lightningPeersInfo[lightningIndex].lightEnSimpleName");
                            vpnState.setServerName(shortName);

                            String ip = peers.get(idx).getIp();
                            connPrefs.setIp(ip);

                            MMKV store3 = ConnectionPrefs.store;
                            // This flag is written last, so an exception in any earlier store
                            // leaves it unchanged and the callback gets ERROR.
                            store3.encode("lightning_active", "true");

                            AnalyticsTracker.sendEvent(AnalyticsTracker.INSTANCE, LightApplication.getInstance(), "config_node", null, null, 12);
                        }
                    } else {
                        // For example, condition 500 produces "Node-Error-1:500".
                        String msg = "Node-Error-1:" + condition;
                        Intrinsics.checkNotNullParameter(msg, "lightErrorStr");

                        try {
                            // The report goes out before the callback is told ERROR.
                            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ErrorTrackingJob(msg, null));
                        } catch (Exception e3) {
                            // a failed error report is ignored
                        }
                        callback.invoke(ResultCode.ERROR);
                        break;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // Here ERROR is given before the report launches, the reverse of the non-200
                    // path. An exception without a message yields "Node-Error-2:null".
                    callback.invoke(ResultCode.ERROR);

                    String msg = "Node-Error-2:" + e2.getMessage();
                    Intrinsics.checkNotNullParameter(msg, "lightErrorStr");

                    try {
                        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ErrorTrackingJob(msg, null));
                    } catch (Exception e3) {
                        // a failed error report is ignored
                    }
                    break;
                }
                // This is reached only when condition is 200 and nothing threw, including when the
                // element at idx was null.
                callback.invoke(ResultCode.SUCCESS);
                break;
            }
            default:
            {
                // For kind 2, obj must be an org.json JSONObject; a null callback means the
                // response is dropped with no effect.
                EventCallback callback = (EventCallback) this.target;
                org.json.JSONObject logObject = (org.json.JSONObject) obj;
                String msg = "res ";
                String first = String.valueOf(logObject);
                msg = msg + first;
                Intrinsics.checkNotNullParameter(msg, "msg");
                if(callback != null) {
                    callback.onResult();
                }
                break;
            }
        }
        return;
    }
    /**
     * Each constructor fixes both kind and the type of target, so the casts in onResponse match
     * what was passed in.
     */
    public NodeResponseHandler(LightServerRoomActivity ctx) {
        kind=0;
        this.target=ctx;
    }
    public NodeResponseHandler(Function1 configOver) {
        kind=1;
        this.target=configOver;
    }
    /**
     * This may be null; the default branch checks for that before calling onResult.
     */
    public NodeResponseHandler(EventCallback earlyCancelCallback) {
        kind=2;
        this.target=earlyCancelCallback;
    }
}

package com.pridatra.catchtoy.bean;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.catchtoy.bean.playershow.PlayerShowEntity;
import com.pridatra.catchtoy.bean.playershow.PlayerShowListEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each payload shape the screens read, parsed as they parse it.
 */
@RunWith(RobolectricTestRunner.class)
public class BeansTest {

    private static <T> T parse(String json, Class<T> type) {
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    private static <T> T list(String json, TypeToken<T> type) {
        return new Gson().fromJson(json.replace('\'', '"'), type.getType());
    }

    @SuppressWarnings("unchecked")
    private static <T> T throughBundle(android.os.Parcelable p) {
        Bundle in = new Bundle();
        in.putParcelable("k", p);
        Parcel parcel = Parcel.obtain();
        in.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle out = parcel.readBundle(BeansTest.class.getClassLoader());
        return (T) out.getParcelable("k");
    }

    @Test
    public void roomInfoParsesAndSurvivesBundleAndPrefs() {
        RoomInfo room = parse("{'machineInfo':{'code':'M1','type':'2','live':{'main':{'rtmp':'rtmp://a'},"
                + "'sub':{'trtcRtmp':'http://b.flv'}}},'roomInfo':{'id':'9','roomStat':{'status':1,'queuingNumber':3,"
                + "'myQueuingIndex':2}},'goodsInfo':{'id':'g','name':'Bear','coin':'20','poster':'p','preview':'v',"
                + "'images':['i1','i2']},'gameInfo':{'game_end':30,'wait_user':'8'}}", RoomInfo.class);
        RoomInfo back = throughBundle(room);
        back = new Gson().fromJson(back.toJson(), RoomInfo.class);
        assertEquals("M1", back.getMachineInfo().getCode());
        assertEquals("rtmp://a", back.getMachineInfo().getLive().getMain().getRtmp());
        assertEquals("http://b.flv", back.getMachineInfo().getLive().getSub().getTrtcRtmp());
        assertEquals(2, back.getRoomInfo().getRoomStat().getMyQueuingIndex());
        assertEquals(20, back.getGoodsInfo().getCoin());
        assertEquals(2, back.getGoodsInfo().getImages().size());
        assertEquals(8, back.getGameInfo().getWait_user());

        RoomListInfo rooms = parse("{'roomList':[{'id':'9','roomStat':{'status':-1}}]}", RoomListInfo.class);
        assertEquals(-1, rooms.getRoomList().get(0).getRoomStat().getStatus());
    }

    @Test
    public void websocketRoomPayloads() {
        RoomArrInfo arr = parse("{'code':'M1','gameUser':{'uid':5,'avatar':'a','nickname':'n'},"
                + "'userList':[{'avatar':'u1'},{'avatar':'u2'}],'myQueue':1,'queueCount':2,'status':1}", RoomArrInfo.class);
        assertEquals(5, arr.getGameUser().getUid());
        assertEquals("u2", arr.getUserList().get(1).getAvatar());
        assertEquals(2, arr.getQueueCount());

        WsDataRoom data = throughBundle(parse("{'room':'9','code':'M1','tradeNo':'T','prize':1}", WsDataRoom.class));
        assertEquals("9", data.getRoom());
        assertEquals("T", data.getTradeNo());
        assertEquals(1, data.getPrize());

        assertEquals("tk", parse("{'cmd':'c','data':{'control':'go','token':'tk'}}", ControlPack.class).getData().getToken());
    }

    @Test
    public void themeAdAndActivities() {
        ThemeInfo theme = parse("{'a_ad':{'image':'ad.png','seconds':5,'toCode':3,'toData':'x','title':'t'}}", ThemeInfo.class);
        assertEquals(5, theme.getA_ad().getSeconds());
        ActivityInfo fromAd = throughBundle(new ActivityInfo(theme.getA_ad()));
        assertEquals(3, fromAd.getToCode());
        assertEquals("ad.png", fromAd.getImage());

        List<ActivityInfo> acts = list("[{'toCode':6,'toData':'d','image':'b.png','title':'m'}]",
                new TypeToken<List<ActivityInfo>>() {});
        assertEquals("d", acts.get(0).getToData());

        List<HomeRoomCategoryEntity> cats = list("[{'id':2,'name':'Plush'}]", new TypeToken<List<HomeRoomCategoryEntity>>() {});
        assertEquals(2, cats.get(0).getId());
    }

    @Test
    public void aRepeatedNotificationIsTheSameNotification() {
        String json = "[{'message':[{'type':0,'content':'Ann won'},{'type':1,'content':'i.png'}]}]";
        List<NotificationData> seen = new ArrayList<>(list(json, new TypeToken<List<NotificationData>>() {}));
        NotificationData again = list(json, new TypeToken<List<NotificationData>>() {}).get(0);
        assertTrue(seen.contains(again));
        assertFalse(seen.contains(parse("{'message':[{'type':0,'content':'Bob won'}]}", NotificationData.class)));
    }

    @Test
    public void mailingPayloads() {
        PostToyInfo post = parse("{'listArr':[{'id':'11','goods_id':'g','goodsName':'Bear','coin':'5','sf':1,"
                + "'attribute':[{'id':'a1','title':'L','image':'l.png','stock':1}]}],"
                + "'expressArr':{'contact_person':'Ann','tel':'13800000000','province':'P','city':'C','area':'A',"
                + "'address':'St 1','remark':'r','city_code':'010'},'coupon':{'id':'c1','name':'Free','expired_at':'2030'}}",
                PostToyInfo.class);
        PostToyInfo.ListArrBean toy = throughBundle(post.getListArr().get(0));
        assertEquals(1, toy.getSf());
        assertEquals("a1", toy.getAttribute().get(0).getId());
        assertEquals("c1", post.getCoupon().getId());
        PostToyInfo.ExpressArrBean address = parse(post.getExpressArr().toJson(), PostToyInfo.ExpressArrBean.class);
        assertEquals("010", address.getCity_code());

        MyToyDetailInfo detail = parse("{'grabArr':{'id':'11','goodsName':'Bear','created_at':'1700000000'},"
                + "'expressArr':{'status':2,'statusText':'Sent','express_name':'SF','express_code':'X1','attribute':''}}",
                MyToyDetailInfo.class);
        assertEquals("1700000000", detail.getGrabArr().getCreated_at());
        assertEquals(2, detail.getExpressArr().getStatus());
        assertEquals("X1", detail.getExpressArr().getExpress_code());
    }

    @Test
    public void historyPayloads() {
        CoinRecord coins = parse("{'total_coin':'90','coninList':[{'remark':'Game','coin':'-10','created_at':'1'}]}", CoinRecord.class);
        assertEquals("-10", coins.getConinList().get(0).getCoin());
        assertEquals("90", coins.getTotal_coin());
        GameHistoryInfo games = parse("{'grabList':[{'goodsName':'Bear','status':1,'created_at':'1'}]}", GameHistoryInfo.class);
        assertEquals(1, games.getGrabList().get(0).getStatus());
        List<BillRecord> bills = list("[{'money':'6','coin':'60','created_at':'1'}]", new TypeToken<List<BillRecord>>() {});
        assertEquals("60", bills.get(0).getCoin());
    }

    @Test
    public void payPayloads() {
        WeChatPayInfo wx = parse("{'appid':'wx1','partnerid':'p','prepayid':'pp','package':'Sign=WXPay',"
                + "'noncestr':'n','timestamp':1700000000,'sign':'s'}", WeChatPayInfo.class);
        assertEquals("Sign=WXPay", wx.getPackageX());
        assertEquals("1700000000", wx.getTimestamp());
        assertEquals("o=1", parse("{'orderString':'o=1'}", AliPayEntity.class).getOrderString());
        List<ChargeInfo> amounts = list("[{'text':'<b>60</b>','money':'6'}]", new TypeToken<List<ChargeInfo>>() {});
        assertEquals("6", amounts.get(0).getMoney());
    }

    @Test
    public void playerShowPayloads() {
        PlayerShowListEntity page = parse("{'pages':{'pageCount':3},'showList':[{'id':'1','userName':'Ann',"
                + "'ctime':'1700000000','top':1,'content':'c','praiseNum':4,'like':true,'commentNum':1,"
                + "'image':[{'small':'s','normal':'n','type':'image'}],'media':[{'type':'video','cover':'c.png','url':'v.mp4'}],"
                + "'commentList':[{'id':'9','userName':'Bob','content':'nice'}]}]}", PlayerShowListEntity.class);
        assertEquals(3, page.getPages().getPageCount());
        PlayerShowEntity show = page.getShowList().get(0);
        assertTrue(show.isLike());
        assertEquals("n", show.getImage().get(0).getNormal());
        assertEquals("nice", show.getCommentList().get(0).getContent());
        assertEquals("v.mp4", new com.pridatra.catchtoy.bean.playershow.PlayerShowImageEntity(show.getMedia().get(0)).getUrl());

        ShowMediaInfo created = parse("{'id':'s1','media':[{'fileName':'a.mp4','type':'video',"
                + "'uploadAuth':{'VideoId':'v1','UploadAddress':'ad','UploadAuth':'au'}}]}", ShowMediaInfo.class);
        assertEquals("v1", created.getMedia().get(0).getUploadAuth().getVideoId());
        assertEquals(UploadFileJsonInfo.TYPE_VIDEO, created.getMedia().get(0).getType());
    }
}

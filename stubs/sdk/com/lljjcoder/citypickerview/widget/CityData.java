package com.lljjcoder.citypickerview.widget;

/**
 * The bundled place list behind the CityPicker stand-in: a few provinces. One entry per province:
 * the province, then each city after a "|" as "city:district zip,district zip,...".
 */
class CityData {
    static final String[] PROVINCES = {
            "北京市|北京市:东城区 100010,西城区 100032,朝阳区 100020,海淀区 100080",
            "上海市|上海市:黄浦区 200001,徐汇区 200030,浦东新区 200120",
            "广东省|广州市:天河区 510630,越秀区 510030|深圳市:福田区 518033,南山区 518052",
            "浙江省|杭州市:西湖区 310013,上城区 310002|宁波市:海曙区 315000,鄞州区 315100",
    };
}

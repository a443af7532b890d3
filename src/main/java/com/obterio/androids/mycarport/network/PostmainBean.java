/*
 * Holds text values for paging, search and car filter fields, each a String that starts as "" so
 * its getter returns "" rather than null until the setter runs. Every field has a plain getter and
 * setter with no checks, conversion or links to other fields. Related values, such as an id and
 * its display text or car_type_id and car_type_id1, must therefore be kept in step by the caller.
 * No call order is needed: any setter may run at any time, and a later call simply overwrites the
 * earlier value.
 */
package com.obterio.androids.mycarport.network;

public class PostmainBean {
    
    /**
     * Kept as text, so no range check applies; a caller passes e.g. "2" and must parse it itself
     * if it needs a number.
     */
    private String page="";                             //page 分页
    private String q="";                                //q 搜索关键字
    private String token="";                            //token 空
    private String sort="";                             //sort 空
    /**
     * Read and written only through getDir and setDir, and it starts as "" like every other field.
     */
    private String Dir="";
    private String car_send_id="";                      //car_send_id  空
    private String brandid="";                          //brandid 品牌ID
    private String cartype="";                          //cartype 车系ID
    private String color="";                            //color  颜色 --》 颜色
    private String car_type_name="";                    //car_type_name  车型  --》 变速箱
    private String car_type_id="";                      //car_type_id 车型ID
    /**
     * Separate from car_type_id: setting either one leaves the other unchanged, so the two can
     * hold different ids at the same time.
     */
    private String car_type_id1="";                      //car_type_id--》车型
    private String color_id="";                         //color_id 颜色ID
    private String color_name="";                       //color_name颜色  --》 价格
    private String area_prov="";                        //area_prov 　省 区域
    private String area_prov_id="";                     //area_prov_id 省id
    private String area_city="";                        //area_city  城市 区域
    private String area_city_id="";                     //area_city_id 城市id
    private String area_counties="";                    //area_counties 县区
    private String area_counties_id="";                 //area_counties_id 县区ID
    private String region_id="";                        //region_id 空
    private String optBrand_id="";                       //buy_car  --》  品牌 Id
    private String optBrand="";                       //buy_car  --》  品牌
    private String optSerial_id="";                       //buy_car  --》  车系 Id
    private String optSerial="";                       //buy_car  --》  车系
    
    /**
     * Independent of cartype and car_type_id; nothing here copies a value between them, so the
     * caller must set whichever field a reader will look at.
     */
    private String car_type="";                          //buy_car  --》  车型 car_ID
    
    private String car_type_text="";                     //buy_car  --》  车型
    /**
     * optCar and optCarName are set separately; calling setOptCar("") does not clear optCarName,
     * so both must be reset together.
     */
    private String optCar="";                          //点取消车型时 carID
    private String optCarName="";                        //点取消车型时 carName
    
    /**
     * These four hold raw text with no unit, range or number format enforced, so "0" and "" stay
     * distinct values.
     */
    private String mt="";                              //变速箱
    private String price="";                              //价格
    private String caryear="";                            //买车年限
    private String mileage="";                            //行驶里程
    
    
    
    /**
     * Returns the stored reference as is: "" until setCar_type_name runs, or null if null was
     * passed to it.
     */
    public String getCar_type_name() {
        return car_type_name;
    }
    /**
     * Accepts any value including null; no setter in this class trims or validates its argument.
     */
    public void setCar_type_name(String car_type_name) {
        this.car_type_name = car_type_name;
    }
    public String getCar_type_id() {
        return car_type_id;
    }
    public void setCar_type_id(String car_type_id) {
        this.car_type_id = car_type_id;
    }
    public String getColor_id() {
        return color_id;
    }
    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }
    public String getColor_name() {
        return color_name;
    }
    public void setColor_name(String color_name) {
        this.color_name = color_name;
    }
    public String getArea_prov() {
        return area_prov;
    }
    public void setArea_prov(String area_prov) {
        this.area_prov = area_prov;
    }
    public String getArea_prov_id() {
        return area_prov_id;
    }
    public void setArea_prov_id(String area_prov_id) {
        this.area_prov_id = area_prov_id;
    }
    public String getArea_city() {
        return area_city;
    }
    public void setArea_city(String area_city) {
        this.area_city = area_city;
    }
    public String getArea_city_id() {
        return area_city_id;
    }
    public void setArea_city_id(String area_city_id) {
        this.area_city_id = area_city_id;
    }
    public String getArea_counties() {
        return area_counties;
    }
    public void setArea_counties(String area_counties) {
        this.area_counties = area_counties;
    }
    public String getArea_counties_id() {
        return area_counties_id;
    }
    public void setArea_counties_id(String area_counties_id) {
        this.area_counties_id = area_counties_id;
    }
    public String getRegion_id() {
        return region_id;
    }
    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }
    /**
     * optBrand_id and optBrand are stored independently, so if only one setter is called, the id
     * of one brand can sit beside the name of another.
     */
    public String getOptBrand_id() {
        return optBrand_id;
    }
    public void setOptBrand_id(String optBrand_id) {
        this.optBrand_id = optBrand_id;
    }
    public String getOptBrand() {
        return optBrand;
    }
    public void setOptBrand(String optBrand) {
        this.optBrand = optBrand;
    }
    public String getOptSerial_id() {
        return optSerial_id;
    }
    public void setOptSerial_id(String optSerial_id) {
        this.optSerial_id = optSerial_id;
    }
    public String getOptSerial() {
        return optSerial;
    }
    public void setOptSerial(String optSerial) {
        this.optSerial = optSerial;
    }

    public String getCar_type() {
        return car_type;
    }
    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }
    public String getCar_type_text() {
        return car_type_text;
    }
    public void setCar_type_text(String car_type_text) {
        this.car_type_text = car_type_text;
    }
    

    public String getOptCar() {
        return optCar;
    }
    public void setOptCar(String optCar) {
        this.optCar = optCar;
    }
    public String getOptCarName() {
        return optCarName;
    }
    public void setOptCarName(String optCarName) {
        this.optCarName = optCarName;
    }
    public String getMt() {
        return mt;
    }
    public void setMt(String mt) {
        this.mt = mt;
    }
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getCaryear() {
        return caryear;
    }
    public void setCaryear(String caryear) {
        this.caryear = caryear;
    }
    public String getMileage() {
        return mileage;
    }
    public void setMileage(String mileage) {
        this.mileage = mileage;
    }
    public String getCar_type_id1() {
        return car_type_id1;
    }
    public void setCar_type_id1(String car_type_id1) {
        this.car_type_id1 = car_type_id1;
    }
    /**
     * Returns page exactly as last set, e.g. "3"; nothing here ever advances it.
     */
    public String getPage() {
        return page;
    }
    public void setPage(String page) {
        this.page = page;
    }
    public String getQ() {
        return q;
    }
    public void setQ(String q) {
        this.q = q;
    }
    /**
     * No code here fills the token, so it stays "" until setToken is called.
     */
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getSort() {
        return sort;
    }
    public void setSort(String sort) {
        this.sort = sort;
    }
    public String getDir() {
        return Dir;
    }
    /**
     * The parameter dir differs from the field Dir only in case, so the plain assignment needs no
     * this.
     */
    public void setDir(String dir) {
        Dir = dir;
    }
    public String getCar_send_id() {
        return car_send_id;
    }
    public void setCar_send_id(String car_send_id) {
        this.car_send_id = car_send_id;
    }
    public String getBrandid() {
        return brandid;
    }
    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }
    public String getCartype() {
        return cartype;
    }
    public void setCartype(String cartype) {
        this.cartype = cartype;
    }
    public String getColor() {
        return color;
    }
    /**
     * Touches only color; color_id and color_name keep their own values.
     */
    public void setColor(String color) {
        this.color = color;
    }

    
}

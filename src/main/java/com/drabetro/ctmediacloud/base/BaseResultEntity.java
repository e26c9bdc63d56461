/*
 * Models a service result whose payload is one object made of many independent, nullable string
 * properties. BaseResultEntity adds a single payload reference to whatever ResultEntity already
 * carries. The inner CommonEntity holds the strings, and each one read here has a plain getter and
 * setter. Values enter through the setters and leave through the getters or through a toString
 * that shows only some of them. No method validates, trims or converts a value, and no field is
 * computed from another, so call order matters only in that a value must be set before it is read.
 */
package com.drabetro.ctmediacloud.base;

import java.io.Serializable;

/**
 * Extends ResultEntity and adds only the payload slot. Anything else a result reports comes from
 * the superclass, so code that needs both parts must read them from the same instance.
 */
public class BaseResultEntity extends ResultEntity {

	/**
	 * Pinning the serialization version to 1 makes Java serialization compare this constant
	 * instead of a hash computed from the class shape. Adding or removing fields therefore keeps
	 * older streams readable: fields missing from a stream are left at their defaults, and extra
	 * ones in the stream are ignored.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Returns the stored reference itself, not a copy, so edits made through the returned object
	 * are seen by every other holder of this result. It returns null until setData has been
	 * called.
	 */
	public CommonEntity getData() {
		return data;
	}

	/**
	 * Stores the reference as given. Null is accepted and simply empties the payload, and a second
	 * call replaces the earlier object outright without merging any of its values.
	 */
	public void setData(CommonEntity data) {
		this.data = data;
	}

	/**
	 * The only state this class adds. Its type is the inner class below, so any object placed here
	 * was created against some BaseResultEntity instance, not necessarily this one.
	 */
	private CommonEntity data;
	
	
	/**
	 * Non-static inner class: each instance keeps a hidden reference to its enclosing
	 * BaseResultEntity, so code outside this class must create it as outer.new CommonEntity().
	 * Java serialization of an instance also has to serialize that enclosing object. With no
	 * explicit constructor, every property starts as null.
	 */
	public class CommonEntity implements Serializable {

		/**
		 * Same fixed-version rule as the outer class. The two constants are independent, so
		 * changing one has no effect on the stream compatibility of the other class.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Each property below is a String with no default, no constraint and no link to its
		 * neighbours, and an unset one reads back as null. The declarations are in alphabetical
		 * order, which has no effect on behaviour, since neither the accessors nor Java
		 * serialization depend on declaration order.
		 */
		private String account;
		private String addorder;
		private String advdetail;
		private String agreement;
		private String area;
		private String arealist;
		private String article;
		private String bindemail;
		private String bindlogin;
		private String bindmobile;
		private String bindquick;
		private String bindregist;
		private String bindsms;
		private String blacklist;
		private String brand;
		private String cancelcollection;
		private String captcha;
		private String cloudlogin;
		private String collected;
		private String collection;
		private String comment;
		private String common;
		private String config;
		private String content;
		private String contentlist;
		private String control;
		private String create;
		/**
		 * This String named data shadows the outer payload field of the same name inside
		 * CommonEntity. Unqualified uses of data in this class mean this String, and the outer
		 * payload is reachable here only as BaseResultEntity.this.data.
		 */
		private String data;
		private String datalist;
		private String destroynotice;
		private String detail;
		private String digg;
		private String district;
		private String editbasic;
		private String editpw;
		private String editthumb;
		private String evaluation;
		private String faq;
		private String faqdel;
		private String faqdetail;
		private String faqpost;
		private String flash;
		private String follow;
		/**
		 * A property named get gives accessor names getGet and setGet under the JavaBeans naming
		 * convention. Any tool that maps properties by accessor name will see it as get.
		 */
		private String get;
		private String getmember;
		private String group;
		private String grouplist;
		private String home;
		private String hot;
		private String hotlist;
		private String incheck;
		private String incode;
		private String index; 
		private String infocollected;
		private String integral;
		private String lbs;
		private String list;
		private String loginout;
		private String menu;
		private String mycode;
		private String mycollection;
		private String mycomment;
		private String mycommon;
		private String myfollow;
		private String mylist;
		private String mypoliticslist;
		private String mysubscribe;
		private String needcaptcha;
		private String newcom;
		private String newpw;
		private String page; 
		private String politicsaccount;
		private String politicsarea;
		private String politicscreate;
		private String politicsdetail;
		private String politicsdigg;
		private String politicsfollow;
		private String politicslist;
		private String politicsrecommend;
		private String politicsstat;
		private String politicstype;
		private String post;
		private String praise;
		private String publish;
		private String quicklogin;
		private String recommend;
		private String recommendwords;
		private String record;
		private String regist;
		private String related;
		private String reply;
		private String report;
		private String resendsms;
		private String resetpw;
		private String search;                            
		private String searchhistory;
		private String sensitive;
		private String service;
		private String servicelist;
		private String servicesearch;
		private String setting;
		private String share;
		private String sign;
		private String slide;
		private String sociallogin;
		private String start;
		private String stat;
		private String subscribe;
		private String subscribelist;
		private String suggestion;
		private String summary;
		private String support;
		private String type;
		private String unsubscribe;
		private String validsms;
		private String verifymobile;
		private String vms;
		private String wb;
		private String wechat;
		private String wx;
		
	
		/**
		 * Getters return the stored String as is. Strings are immutable, so handing out the
		 * reference cannot change this object, and no getter falls back to another field when its
		 * own is null.
		 */
		public String getAccount() {
			return account;
		}
	
		public String getAddorder() {
			return addorder;
		}
	
		public String getAdvdetail() {
			return advdetail;
		}
	
		public String getAgreement() {
			return agreement;
		}
	
		public String getArea() {
			return area;
		}
	
		public String getArealist() {
			return arealist;
		}
	
		public String getArticle() {
			return article;
		}
	
		public String getBindemail() {
			return bindemail;
		}
	
		public String getBindlogin() {
			return bindlogin;
		}
	
		public String getBindmobile() {
			return bindmobile;
		}
	
		public String getBindquick() {
			return bindquick;
		}
	
		public String getBindregist() {
			return bindregist;
		}
	
		public String getBindsms() {
			return bindsms;
		}
	
		public String getBlacklist() {
			return blacklist;
		}
	
		public String getBrand() {
			return brand;
		}
	
		public String getCancelcollection() {
			return cancelcollection;
		}
	
		public String getCaptcha() {
			return captcha;
		}
	
		public String getCloudlogin() {
			return cloudlogin;
		}
	
		public String getCollected() {
			return collected;
		}
	
		public String getCollection() {
			return collection;
		}
	
		public String getComment() {
			return comment;
		}
	
		public String getCommon() {
			return common;
		}
	
		public String getConfig() {
			return config;
		}
	
		public String getContent() {
			return content;
		}
	
		public String getContentlist() {
			return contentlist;
		}
	
		public String getControl() {
			return control;
		}
	
		public String getCreate() {
			return create;
		}
	
		/**
		 * Returns the inner String property named data, not the payload. The outer getData with
		 * the same name returns the whole CommonEntity, so the two differ in type and in what they
		 * read.
		 */
		public String getData() {
			return data;
		}
	
		public String getDatalist() {
			return datalist;
		}
	
		public String getDestroynotice() {
			return destroynotice;
		}
	
		public String getDetail() {
			return detail;
		}
	
		public String getDigg() {
			return digg;
		}
	
		public String getDistrict() {
			return district;
		}
	
		public String getEditbasic() {
			return editbasic;
		}
	
		public String getEditpw() {
			return editpw;
		}
	
		public String getEditthumb() {
			return editthumb;
		}
	
		public String getEvaluation() {
			return evaluation;
		}
	
		public String getFaq() {
			return faq;
		}
	
		public String getFaqdel() {
			return faqdel;
		}
	
		public String getFaqdetail() {
			return faqdetail;
		}
	
		public String getFaqpost() {
			return faqpost;
		}
	
		public String getFlash() {
			return flash;
		}
	
		public String getFollow() {
			return follow;
		}
	
		public String getGet() {
			return get;
		}
	
		public String getGetmember() {
			return getmember;
		}
	
		public String getGroup() {
			return group;
		}
	
		public String getGrouplist() {
			return grouplist;
		}
	
		public String getHome() {
			return home;
		}
	
		public String getHotlist() {
			return hotlist;
		}
	
		public String getIncheck() {
			return incheck;
		}
	
		public String getIncode() {
			return incode;
		}
	
		public String getIndex() {
			return index;
		}
	
		public String getInfocollected() {
			return infocollected;
		}
	
		public String getIntegral() {
			return integral;
		}
	
		public String getLbs() {
			return lbs;
		}
	
		public String getList() {
			return list;
		}
	
		public String getLoginout() {
			return loginout;
		}
	
		public String getMenu() {
			return menu;
		}
	
		public String getMycode() {
			return mycode;
		}
	
		public String getMycollection() {
			return mycollection;
		}
	
		public String getMycomment() {
			return mycomment;
		}
	
		public String getMycommon() {
			return mycommon;
		}
	
		public String getMyfollow() {
			return myfollow;
		}
	
		public String getMylist() {
			return mylist;
		}
	
		public String getMypoliticslist() {
			return mypoliticslist;
		}
	
		public String getMysubscribe() {
			return mysubscribe;
		}
	
		public String getNeedcaptcha() {
			return needcaptcha;
		}
	
		public String getNewcom() {
			return newcom;
		}
	
		public String getNewpw() {
			return newpw;
		}
	
		public String getPage() {
			return page;
		}
	
		/**
		 * Politics-prefixed properties are separate slots from their plain counterparts. For
		 * example, setting politicsdetail leaves detail untouched, and setting detail leaves
		 * politicsdetail untouched.
		 */
		public String getPoliticsaccount() {
			return politicsaccount;
		}
	
		public String getPoliticsarea() {
			return politicsarea;
		}
	
		public String getPoliticscreate() {
			return politicscreate;
		}
	
		public String getPoliticsdetail() {
			return politicsdetail;
		}
	
		public String getPoliticsdigg() {
			return politicsdigg;
		}
	
		public String getPoliticsfollow() {
			return politicsfollow;
		}
	
		public String getPoliticslist() {
			return politicslist;
		}
	
		public String getPoliticsrecommend() {
			return politicsrecommend;
		}
	
		public String getPoliticsstat() {
			return politicsstat;
		}
	
		public String getPoliticstype() {
			return politicstype;
		}
	
		public String getPost() {
			return post;
		}
	
		public String getPraise() {
			return praise;
		}
	
		public String getPublish() {
			return publish;
		}
	
		public String getQuicklogin() {
			return quicklogin;
		}
	
		public String getRecommend() {
			return recommend;
		}
	
		public String getRecommendwords() {
			return recommendwords;
		}
	
		public String getRecord() {
			return record;
		}
	
		public String getRegist() {
			return regist;
		}
	
		public String getRelated() {
			return related;
		}
	
		public String getReply() {
			return reply;
		}
	
		public String getReport() {
			return report;
		}
	
		public String getResendsms() {
			return resendsms;
		}
	
		public String getResetpw() {
			return resetpw;
		}
	
		public String getSearch() {
			return search;
		}
	
		public String getSearchhistory() {
			return searchhistory;
		}
	
		public String getSensitive() {
			return sensitive;
		}
	
		public String getService() {
			return service;
		}
	
		public String getServicelist() {
			return servicelist;
		}
	
		public String getServicesearch() {
			return servicesearch;
		}
	
		public String getSetting() {
			return setting;
		}
	
		public String getShare() {
			return share;
		}
	
		public String getSign() {
			return sign;
		}
	
		public String getSlide() {
			return slide;
		}
	
		public String getSociallogin() {
			return sociallogin;
		}
	
		public String getStart() {
			return start;
		}
	
		public String getStat() {
			return stat;
		}
	
		public String getSubscribe() {
			return subscribe;
		}
	
		public String getSubscribelist() {
			return subscribelist;
		}
	
		public String getSuggestion() {
			return suggestion;
		}
	
		public String getSummary() {
			return summary;
		}
	
		public String getSupport() {
			return support;
		}
	
		public String getType() {
			return type;
		}
	
		public String getUnsubscribe() {
			return unsubscribe;
		}
	
		public String getValidsms() {
			return validsms;
		}
	
		public String getVerifymobile() {
			return verifymobile;
		}
	
		public String getVms() {
			return vms;
		}
	
		public String getWb() {
			return wb;
		}
	
		public String getWechat() {
			return wechat;
		}
	
		public String getWx() {
			return wx;
		}
	
		/**
		 * Setters assign without checks, so null and empty strings are stored verbatim and
		 * overwrite any earlier value. Nothing is notified of the change, and nothing else in the
		 * object is recomputed.
		 */
		public void setAccount(String account) {
			this.account = account;
		}
	
		public void setAddorder(String addorder) {
			this.addorder = addorder;
		}
	
		public void setAdvdetail(String advdetail) {
			this.advdetail = advdetail;
		}
	
		public void setAgreement(String agreement) {
			this.agreement = agreement;
		}
	
		public void setArea(String area) {
			this.area = area;
		}
	
		public void setArealist(String arealist) {
			this.arealist = arealist;
		}
	
		public void setArticle(String article) {
			this.article = article;
		}
	
		public void setBindemail(String bindemail) {
			this.bindemail = bindemail;
		}
	
		public void setBindlogin(String bindlogin) {
			this.bindlogin = bindlogin;
		}
	
		public void setBindmobile(String bindmobile) {
			this.bindmobile = bindmobile;
		}
	
		public void setBindquick(String bindquick) {
			this.bindquick = bindquick;
		}
	
		public void setBindregist(String bindregist) {
			this.bindregist = bindregist;
		}
	
		public void setBindsms(String bindsms) {
			this.bindsms = bindsms;
		}
	
		public void setBlacklist(String blacklist) {
			this.blacklist = blacklist;
		}
	
		public void setBrand(String brand) {
			this.brand = brand;
		}
	
		public void setCancelcollection(String cancelcollection) {
			this.cancelcollection = cancelcollection;
		}
	
		public void setCaptcha(String captcha) {
			this.captcha = captcha;
		}
	
		public void setCloudlogin(String cloudlogin) {
			this.cloudlogin = cloudlogin;
		}
	
		public void setCollected(String collected) {
			this.collected = collected;
		}
	
		public void setCollection(String collection) {
			this.collection = collection;
		}
	
		public void setComment(String comment) {
			this.comment = comment;
		}
	
		public void setCommon(String common) {
			this.common = common;
		}
	
		public void setConfig(String config) {
			this.config = config;
		}
	
		public void setContent(String content) {
			this.content = content;
		}
	
		public void setContentlist(String contentlist) {
			this.contentlist = contentlist;
		}
	
		public void setControl(String control) {
			this.control = control;
		}
	
		public void setCreate(String create) {
			this.create = create;
		}
	
		/**
		 * Sets only the inner String property. To replace the payload itself a caller uses the
		 * outer setData, which takes a CommonEntity rather than a String.
		 */
		public void setData(String data) {
			this.data = data;
		}
	
		public void setDatalist(String datalist) {
			this.datalist = datalist;
		}
	
		public void setDestroynotice(String destroynotice) {
			this.destroynotice = destroynotice;
		}
	
		public void setDetail(String detail) {
			this.detail = detail;
		}
	
		public void setDigg(String digg) {
			this.digg = digg;
		}
	
		public void setDistrict(String district) {
			this.district = district;
		}
	
		public void setEditbasic(String editbasic) {
			this.editbasic = editbasic;
		}
	
		public void setEditpw(String editpw) {
			this.editpw = editpw;
		}
	
		public void setEditthumb(String editthumb) {
			this.editthumb = editthumb;
		}
	
		public void setEvaluation(String evaluation) {
			this.evaluation = evaluation;
		}
	
		public void setFaq(String faq) {
			this.faq = faq;
		}
	
		public void setFaqdel(String faqdel) {
			this.faqdel = faqdel;
		}
	
		public void setFaqdetail(String faqdetail) {
			this.faqdetail = faqdetail;
		}
	
		public void setFaqpost(String faqpost) {
			this.faqpost = faqpost;
		}
	
		public void setFlash(String flash) {
			this.flash = flash;
		}
	
		public void setFollow(String follow) {
			this.follow = follow;
		}
	
		public void setGet(String get) {
			this.get = get;
		}
	
		public void setGetmember(String getmember) {
			this.getmember = getmember;
		}
	
		public void setGroup(String group) {
			this.group = group;
		}
	
		public void setGrouplist(String grouplist) {
			this.grouplist = grouplist;
		}
	
		public void setHome(String home) {
			this.home = home;
		}
	
		public void setHotlist(String hotlist) {
			this.hotlist = hotlist;
		}
	
		public void setIncheck(String incheck) {
			this.incheck = incheck;
		}
	
		public void setIncode(String incode) {
			this.incode = incode;
		}
	
		public void setIndex(String index) {
			this.index = index;
		}
	
		public void setInfocollected(String infocollected) {
			this.infocollected = infocollected;
		}
	
		public void setIntegral(String integral) {
			this.integral = integral;
		}
	
		public void setLbs(String lbs) {
			this.lbs = lbs;
		}
	
		public void setList(String list) {
			this.list = list;
		}
	
		public void setLoginout(String loginout) {
			this.loginout = loginout;
		}
	
		public void setMenu(String menu) {
			this.menu = menu;
		}
	
		public void setMycode(String mycode) {
			this.mycode = mycode;
		}
	
		public void setMycollection(String mycollection) {
			this.mycollection = mycollection;
		}
	
		public void setMycomment(String mycomment) {
			this.mycomment = mycomment;
		}
	
		public void setMycommon(String mycommon) {
			this.mycommon = mycommon;
		}
	
		public void setMyfollow(String myfollow) {
			this.myfollow = myfollow;
		}
	
		public void setMylist(String mylist) {
			this.mylist = mylist;
		}
	
		public void setMypoliticslist(String mypoliticslist) {
			this.mypoliticslist = mypoliticslist;
		}
	
		public void setMysubscribe(String mysubscribe) {
			this.mysubscribe = mysubscribe;
		}
	
		public void setNeedcaptcha(String needcaptcha) {
			this.needcaptcha = needcaptcha;
		}
	
		public void setNewcom(String newcom) {
			this.newcom = newcom;
		}
	
		public void setNewpw(String newpw) {
			this.newpw = newpw;
		}
	
		public void setPage(String page) {
			this.page = page;
		}
	
		public void setPoliticsaccount(String politicsaccount) {
			this.politicsaccount = politicsaccount;
		}
	
		public void setPoliticsarea(String politicsarea) {
			this.politicsarea = politicsarea;
		}
	
		public void setPoliticscreate(String politicscreate) {
			this.politicscreate = politicscreate;
		}
	
		public void setPoliticsdetail(String politicsdetail) {
			this.politicsdetail = politicsdetail;
		}
	
		public void setPoliticsdigg(String politicsdigg) {
			this.politicsdigg = politicsdigg;
		}
	
		public void setPoliticsfollow(String politicsfollow) {
			this.politicsfollow = politicsfollow;
		}
	
		public void setPoliticslist(String politicslist) {
			this.politicslist = politicslist;
		}
	
		public void setPoliticsrecommend(String politicsrecommend) {
			this.politicsrecommend = politicsrecommend;
		}
	
		public void setPoliticsstat(String politicsstat) {
			this.politicsstat = politicsstat;
		}
	
		public void setPoliticstype(String politicstype) {
			this.politicstype = politicstype;
		}
	
		public void setPost(String post) {
			this.post = post;
		}
	
		public void setPraise(String praise) {
			this.praise = praise;
		}
	
		public void setPublish(String publish) {
			this.publish = publish;
		}
	
		public void setQuicklogin(String quicklogin) {
			this.quicklogin = quicklogin;
		}
	
		public void setRecommend(String recommend) {
			this.recommend = recommend;
		}
	
		public void setRecommendwords(String recommendwords) {
			this.recommendwords = recommendwords;
		}
	
		public void setRecord(String record) {
			this.record = record;
		}
	
		public void setRegist(String regist) {
			this.regist = regist;
		}
	
		public void setRelated(String related) {
			this.related = related;
		}
	
		public void setReply(String reply) {
			this.reply = reply;
		}
	
		public void setReport(String report) {
			this.report = report;
		}
	
		public void setResendsms(String resendsms) {
			this.resendsms = resendsms;
		}
	
		public void setResetpw(String resetpw) {
			this.resetpw = resetpw;
		}
	
		public void setSearch(String search) {
			this.search = search;
		}
	
		public void setSearchhistory(String searchhistory) {
			this.searchhistory = searchhistory;
		}
	
		public void setSensitive(String sensitive) {
			this.sensitive = sensitive;
		}
	
		public void setService(String service) {
			this.service = service;
		}
	
		/**
		 * servicelist, servicesearch and service are stored separately. Setting one never fills or
		 * clears the others, so a caller that needs all three must set each one.
		 */
		public void setServicelist(String servicelist) {
			this.servicelist = servicelist;
		}
	
		public void setServicesearch(String servicesearch) {
			this.servicesearch = servicesearch;
		}
	
		public void setSetting(String setting) {
			this.setting = setting;
		}
	
		public void setShare(String share) {
			this.share = share;
		}
	
		public void setSign(String sign) {
			this.sign = sign;
		}
	
		public void setSlide(String slide) {
			this.slide = slide;
		}
	
		public void setSociallogin(String sociallogin) {
			this.sociallogin = sociallogin;
		}
	
		public void setStart(String start) {
			this.start = start;
		}
	
		public void setStat(String stat) {
			this.stat = stat;
		}
	
		public void setSubscribe(String subscribe) {
			this.subscribe = subscribe;
		}
	
		public void setSubscribelist(String subscribelist) {
			this.subscribelist = subscribelist;
		}
	
		public void setSuggestion(String suggestion) {
			this.suggestion = suggestion;
		}
	
		public void setSummary(String summary) {
			this.summary = summary;
		}
	
		public void setSupport(String support) {
			this.support = support;
		}
	
		public void setType(String type) {
			this.type = type;
		}
	
		public void setUnsubscribe(String unsubscribe) {
			this.unsubscribe = unsubscribe;
		}
	
		public void setValidsms(String validsms) {
			this.validsms = validsms;
		}
	
		public void setVerifymobile(String verifymobile) {
			this.verifymobile = verifymobile;
		}
	
		public void setVms(String vms) {
			this.vms = vms;
		}
	
		public void setWb(String wb) {
			this.wb = wb;
		}
	
		public void setWechat(String wechat) {
			this.wechat = wechat;
		}
	
		public void setWx(String wx) {
			this.wx = wx;
		}

		
		/**
		 * Builds a debugging string from a fixed subset of the properties, namely the ones
		 * appended below. A property that is not listed never appears in the output however it is
		 * set, so a new field must also be appended here to show up in logs.
		 */
		@Override
		public String toString() {

			// A new builder on each call keeps toString free of shared state, so separate calls
			// never mix their output.
			StringBuilder sb = new StringBuilder();
			// The output has the shape CommonEntity [common=..., post=..., ..., menu=...]. For a
			// fresh instance every value prints as the text null, because
			// StringBuilder.append(String) writes "null" for a null reference.
			sb.append("CommonEntity [");
			// The first entry has no leading separator and every later one starts with ", ".
			// Moving any other line above this one would produce a leading comma and drop the one
			// before common.
			sb.append("common=").append(common);
			sb.append(", post=").append(post);
			sb.append(", captcha=").append(captcha);
			sb.append(", resendsms=").append(resendsms);
			sb.append(", regist=").append(regist);
			sb.append(", quicklogin=").append(quicklogin);
			sb.append(", cloudlogin=").append(cloudlogin);
			sb.append(", resetpw=").append(resetpw);
			sb.append(", validsms=").append(validsms);
			sb.append(", newpw=").append(newpw);
			sb.append(", sociallogin=").append(sociallogin);
			sb.append(", bindlogin=").append(bindlogin);
			sb.append(", bindquick=").append(bindquick);
			sb.append(", bindregist=").append(bindregist);
			sb.append(", loginout=").append(loginout);
			sb.append(", getmember=").append(getmember);
			sb.append(", bindemail=").append(bindemail);
			sb.append(", bindmobile=").append(bindmobile);
			sb.append(", bindsms=").append(bindsms);
			sb.append(", editbasic=").append(editbasic);
			sb.append(", editpw=").append(editpw);
			sb.append(", editthumb=").append(editthumb);
			// The output order here does not follow the alphabetical field order. It follows the
			// sequence written in these lines, so the output changes order only when these lines
			// are reordered.
			sb.append(", datalist=").append(datalist);
			sb.append(", mylist=").append(mylist);
			sb.append(", setting=").append(setting);
			sb.append(", content=").append(content);
			sb.append(", grouplist=").append(grouplist);
			sb.append(", list=").append(list);
			sb.append(", menu=").append(menu);
			// The closing bracket balances the one opened after the class name. With all 29 listed
			// values unset, the full result reads "CommonEntity [common=null, post=null, ...,
			// menu=null]".
			sb.append("]");
			// Returns a new String on every call and caches nothing, so a value changed after one
			// call shows up in the next.
			return sb.toString();
		}
	
	}
	

}

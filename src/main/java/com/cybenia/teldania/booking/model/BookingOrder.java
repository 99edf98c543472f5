/*
 * Describes one placed order: the course, unit price and total as text, settlement mode, what is
 * included, hole count, tee time, players, status, booking channel and the Booking offer it was
 * priced from. The booking REST service returns it from addBookingOrder, getBookingOrder and
 * getBookingOrderList. Because it implements Serializable, writing it also writes course,
 * bookingChannel and channelPrice, so their classes must be serializable as well, or writeObject
 * throws NotSerializableException.
 */
package com.cybenia.teldania.booking.model;

import com.cybenia.teldania.common.model.Course;

import java.io.Serializable;

public class BookingOrder implements Serializable {
    private int id;//id
    private Course course;//订单球场
    /**
     * Total and unit price are both kept as text, so nothing in this class ties amount to price
     * times playerNo.
     */
    private String amount;//订单总价
    private String price;//订单单价
    private Payment settlement;//结算方式
    private String memo;//备注
    private boolean includeCart;//是否含球车
    private boolean includeMeal;//是否含餐
    private String createTime;//订单时间
    private int holesCount;
    private String teeTime;//发球时间
    /**
     * One of the nine OrderStatus values, or null until set.
     */
    private OrderStatus status;
    private String cancelPolicy;

    /**
     * Plain int, so it reads 0 until set.
     */
    private int playerNo;
    private String playerNames;
    private BookingChannel bookingChannel;//预定渠道
    /**
     * The whole Booking offer for the chosen channel, kept as a nested object rather than as a
     * price string.
     */
    private Booking channelPrice;//渠道价格

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlayerNo() {
        return playerNo;
    }

    public void setPlayerNo(int playerNo) {
        this.playerNo = playerNo;
    }

    public String getPlayerNames() {
        return playerNames;
    }

    public void setPlayerNames(String playerNames) {
        this.playerNames = playerNames;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public boolean isIncludeCart() {
        return includeCart;
    }

    public void setIncludeCart(boolean includeCart) {
        this.includeCart = includeCart;
    }

    public boolean isIncludeMeal() {
        return includeMeal;
    }

    public void setIncludeMeal(boolean includeMeal) {
        this.includeMeal = includeMeal;
    }

    public int getHolesCount() {
        return holesCount;
    }

    public void setHolesCount(int holesCount) {
        this.holesCount = holesCount;
    }

    public String getTeeTime() {
        return teeTime;
    }

    public void setTeeTime(String teeTime) {
        this.teeTime = teeTime;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Payment getSettlement() {
        return settlement;
    }

    public void setSettlement(Payment settlement) {
        this.settlement = settlement;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public BookingChannel getBookingChannel() {
        return bookingChannel;
    }

    public void setBookingChannel(BookingChannel bookingChannel) {
        this.bookingChannel = bookingChannel;
    }

    public Booking getChannelPrice() {
        return channelPrice;
    }

    public void setChannelPrice(Booking channelPrice) {
        this.channelPrice = channelPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCancelPolicy() {
        return cancelPolicy;
    }

    public void setCancelPolicy(String cancelPolicy) {
        this.cancelPolicy = cancelPolicy;
    }
}

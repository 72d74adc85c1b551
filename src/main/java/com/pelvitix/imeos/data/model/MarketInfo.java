/*
 * Market quote for one asset, with every value held as a String, including the price, the market
 * cap and the 24-hour change. Equality and hashing use only the name, so two entries with the same
 * name match in collections whatever their other fields hold.
 */
package com.pelvitix.imeos.data.model;

import java.util.Objects;

/**
 * description：市价信息
 */

public class MarketInfo {
    private String id;// 唯一标识id
    private String symbol;//名字简写
    /**
     * Stored as text, like the price and market cap, so any arithmetic needs parsing first.
     */
    private String percentChange24h;
    private String name;
    private String marketCapCny;
    private String priceCny;

    /**
     * Only setSymbol and setId return this for chaining; the other setters return void.
     */
    public MarketInfo setSymbol(String symbol) {
        this.symbol = symbol;
        return this;
    }


    public String getId() {
        return id;
    }


    public String getMarketCapCny() {
        return marketCapCny;
    }

    public String getName() {
        return name;
    }

    public String getPercentChange24h() {
        return percentChange24h;
    }

    public String getPriceCny() {
        return priceCny;
    }

    public String getSymbol() {
        return symbol;
    }

    public MarketInfo setId(String id) {
        this.id = id;
        return this;
    }

    public void setMarketCapCny(String marketCapCny) {
        this.marketCapCny = marketCapCny;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPercentChange24h(String percentChange24h) {
        this.percentChange24h = percentChange24h;
    }

    public void setPriceCny(String priceCny) {
        this.priceCny = priceCny;
    }


    @Override
    public String toString() {
        return "MarketInfo{" +
                "id='" + id + '\'' +
                ", symbol='" + symbol + '\'' +
                ", percentChange24h='" + percentChange24h + '\'' +
                ", name='" + name + '\'' +
                ", marketCapCny='" + marketCapCny + '\'' +
                ", priceCny='" + priceCny + '\'' +
                '}';
    }

    /**
     * Only the names are compared. Id, symbol and prices are ignored, so a HashSet keeps one entry
     * per name.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MarketInfo)) {
            return false;
        }
        if (((MarketInfo) obj).getName().equals(this.getName())) {
            return true;
        }
        return false;
    }

    /** Equal entries, by name, hash alike. */
    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null name, so unnamed entries share one hash value.
        return Objects.hashCode(getName());
    }
}

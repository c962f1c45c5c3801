package com.velsavex.model;

/**
 * A closed call: its date, symbol and "Profit" or a loss label.
 */
public class ProfitLossItem {
    private String date;
    private String symbol;
    private String profitLoss;

    public ProfitLossItem(String date, String symbol, String profitLoss) {
        this.date = date;
        this.symbol = symbol;
        this.profitLoss = profitLoss;
    }

    public String getDate() {
        return date;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getProfitLoss() {
        return profitLoss;
    }
}

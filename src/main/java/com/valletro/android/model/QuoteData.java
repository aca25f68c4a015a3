/*
 * Holds one stock quote, mostly as strings, filled from ';' separated records through a shared
 * reader that returns "" once a record runs out, so short records leave empty fields instead of
 * throwing. The (record, type) constructor picks the layout: types 0 and 9 read the full snapshot,
 * other types except 4 read a short list row, and type 4 keeps only the name. For type 4 the
 * values arrive later through setClosePrice, setRatio and setRemark. The snapshot constructor and
 * the last two of these share readDerivative and readCasVcm, so the warrant block and the
 * auction/VCM block have one field order in both paths. setChangeFields derives sign and
 * changeValue from the change text, and the three update flags are raised by setters or setRatio
 * and lowered by the clear methods once a view has drawn.
 */
package com.valletro.android.model;

import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;
import java.io.Serializable;

/**
 * One stock quote: built by RequestTask from the quote feed's records, by the screens' own
 * parsers (A-share, US and trading quotes) and by the push feed (StockPushClient).
 * <p>Record layout: 
 * <ul>
 * <li>type 0 (request 0) and 9 (request 26): symbol;name;lastPrice;change;changePercent;high;low;open;prevClose;bidPrice;askPrice;volume;turnover;lotSize;eps;pe;yield;divPayout;marketCap;yearHigh;yearLow;lastUpdate;securityType(S/W/C);userClass(D=delayed);underlying;strike;callPrice;premium;gearing;effGearing;impliedVolatility;delta;spotVsCall;remainingDays;moneyness;suspended(Y/N);casStatus;vcmStatus;casSession;casPeriod(Y/N);iep;iev;imbalance;imbalanceSide;casRefPrice;casLowerLimit;casUpperLimit;then twice: vcmStartTime;vcmEndTime;vcmRefPrice;vcmLowerLimit;vcmUpperLimit;vcmTriggered(Y/N)  (times yyyy-MM-dd HH:mm:ss)
 * <li>types 1 2 3 5 6 7 8 (list rows): symbol;name;lastPrice;change;changePercent;high;low;volume;turnover;userClass
 * <li>type 10 (request 30): symbol;name;lastPrice;change;changePercent;high;low;volume;turnover;userClass;yearHigh;yearLow;pages
 * <li>type 4 (push feed X record): the name; then setClosePrice: lastPrice;change;changePercent;high;low;open;prevClose;volume;turnover;lotSize;pe;yield;yearHigh;yearLow;averagePrice;securityType
 *     -- setRatio: underlying;strike;callPrice;premium;gearing;effGearing;impliedVolatility;delta;spotVsCall;remainingDays;moneyness -- setRemark: casStatus;vcmStatus;casSession;casPeriod(Y/N);iep;iev;imbalance;imbalanceSide;casRefPrice;casLowerLimit;casUpperLimit;then twice: vcmStartTime;vcmEndTime;vcmRefPrice;vcmLowerLimit;vcmUpperLimit;vcmTriggered(Y/N)  (times yyyy-MM-dd HH:mm:ss)
 * </ul>
 * A symbol of "-1" marks a rejected code. sign and changeValue come from the change field.
 */
public final class QuoteData implements Serializable
{
	/**
	 * Fixed serialization id: a stored QuoteData deserializes only while this matches the id of
	 * the class reading it.
	 */
	private static final long serialVersionUID = 1L;

	private String symbol;
	private String name;
	private String nameEn;
	private String nameTc;
	private String tag;
	private int quoteCount;
	private long timestamp;
	private String lastUpdate;
	private String region;
	private String userClass;
	private String securityType;
	private String snapshotValue;
	private int sortIndex;
	private int pages;
	private String lastPrice;
	private String change;
	private String changePercent;
	/**
	 * Starts as "" so a quote whose change was never parsed reads as not positive; setChangeFields
	 * rewrites it on every change field.
	 */
	private String sign = "";
	/**
	 * Starts at 0 so getChangeValue has a number before any change is parsed; afterwards only
	 * setChangeFields or setChangeValue replace it.
	 */
	private Float changeValue = Float.valueOf(0f);
	private String changeText;
	private String changePercentText;
	private String changeRaw;
	private String high;
	private String low;
	private String open;
	private String prevClose;
	private String averagePrice;
	private String bidPrice;
	private String askPrice;
	private String bidPriceTop;
	private String askPriceTop;
	private String[] bidPrices;
	private String[] bidVolumes;
	private String[] askPrices;
	private String[] askVolumes;
	private String bidTotal;
	private String askTotal;
	private String bidSpread;
	private String askSpread;
	private String bidQty;
	private String askQty;
	private String bidVol;
	private String askVol;
	private String upperLimit;
	private String lowerLimit;
	private String yearHigh;
	private String yearLow;
	private String month1High;
	private String month1Low;
	private String month3High;
	private String month3Low;
	private String monthHigh;
	private String monthLow;
	private String weekHigh;
	private String weekLow;
	private String dayRange;
	private String volume;
	private String turnover;
	private String amount;
	private String avgVolume;
	private String volumeRatio;
	private String turnoverRate;
	private String lotSize;
	private String eps;
	private String pe;
	private String pb;
	private String yield;
	private String dividend;
	private String dividendPerShare;
	private String dividendDate;
	private String divPayout;
	private String marketCap;
	private String totalShares;
	private String circulatingShares;
	private String currency;
	private String tradingHours;
	private String netAssetValue;
	private String indexWeight;
	private String industry;
	private String sector;
	private String rankText;
	private String totalValue;
	private String underlying;
	private String strike;
	private String callPrice;
	private String premium;
	private String gearing;
	private String effGearing;
	private String impliedVolatility;
	private String delta;
	private String spotVsCall;
	private String remainingDays;
	private String moneyness;
	private String statusCode;
	private int status;
	private String statusText;
	private String suspendFlag;
	private boolean suspended;
	private String tradeStatus;
	private String tradingStatus;
	private String boardStatus;
	private String priceType;
	private String payloadHeader;
	private String marketCode;
	private String rawSymbol;
	private String resultCode;
	private String spread;
	private String exchange;
	private String exchangeCode;
	private String identifier;
	private String casStatus;
	private String vcmStatus;
	private String casSession;
	/**
	 * True only when the CAS period field was exactly "Y".
	 */
	private boolean casPeriod;
	private String iep;
	private String iev;
	private String imbalance;
	private String imbalanceSide;
	private String casRefPrice;
	private String casLowerLimit;
	private String casUpperLimit;
	/**
	 * The six VCM arrays are null until readCasVcm runs, then always hold two entries, where index
	 * i of each array belongs to the same VCM block of the record.
	 */
	private String[] vcmStartTimes;
	private String[] vcmEndTimes;
	private String[] vcmRefPrices;
	private String[] vcmLowerLimits;
	private String[] vcmUpperLimits;
	private boolean[] vcmTriggered;
	/**
	 * Raised through setPriceUpdated and lowered by clearPriceUpdated; no parser in this class
	 * touches it.
	 */
	private boolean priceUpdated;
	private boolean titleUpdated;
	/**
	 * Written only by setRatio (true) and clearDerivativeUpdated (false); there is no public
	 * setter.
	 */
	private boolean derivativeUpdated;

	/**
	 * Leaves every string field null, except sign (""), and changeValue at 0; callers fill what
	 * they need through the setters.
	 */
	public QuoteData()
	{
	}

	/** A search result (request 4): the symbol and its description. */
	public QuoteData(final String symbol, final String name)
	{
		// Only symbol and name are set, so price getters return null for a search result.
		this.symbol = symbol;
		this.name = name;
	}

	/** A snapshot record (request 0). */
	public QuoteData(final String record)
	{
		// Parses the record with the type 0 snapshot layout.
		this(record, 0);
	}

	/**
	 * Reads a record of the given type: 0 and 9 snapshot (requests 0 and 26), 1 2 3 5 6 7 8 list
	 * row (requests 1, 2, 8, 15, 16, 23, 24, 25, 34), 4 the name of a push feed quote
	 * (StockPushClient, the rest comes through setClosePrice, setRatio and setRemark), 10 a row of
	 * the 52-week high/low list (request 30).
	 */
	public QuoteData(final String record, final int type)
	{
		// Type 4 keeps the whole record as the name without splitting, so a ';' inside the name
		// survives; symbol stays null until setSymbol is called.
		if (type == 4)
		{
			name = record;
			return;
		}
		// The first seven fields, symbol through low, come in the same order for every type other
		// than 4.
		final Tokenizer fields = Splitter.split(record, ";");
		symbol = next(fields);
		name = next(fields);
		lastPrice = next(fields);
		// The change goes through setChangeFields so change, changeText, changeValue and sign
		// agree; for "-0.35" changeValue becomes -0.35 and sign "".
		setChangeFields(next(fields));
		changePercent = next(fields);
		high = next(fields);
		low = next(fields);
		// Any type other than 0 and 9, including an unknown one, takes the list row branch below.
		if (type == 0 || type == 9)
		{
			open = next(fields);
			prevClose = next(fields);
			bidPrice = next(fields);
			askPrice = next(fields);
			volume = next(fields);
			turnover = next(fields);
			lotSize = next(fields);
			eps = next(fields);
			pe = next(fields);
			yield = next(fields);
			divPayout = next(fields);
			marketCap = next(fields);
			yearHigh = next(fields);
			yearLow = next(fields);
			// The order from here on must match the record: lastUpdate, securityType, userClass,
			// then the eleven warrant fields, the suspended flag and the auction/VCM block.
			lastUpdate = next(fields);
			securityType = next(fields);
			userClass = next(fields);
			// Consumes exactly eleven fields, the same order setRatio reads from the push feed.
			readDerivative(fields);
			// Only an exact "Y" marks the stock suspended; "N", "" or "y" leave it false.
			suspended = "Y".equals(next(fields));
			// Consumes eleven auction fields and then six fields for each of the two VCM blocks,
			// 23 in all.
			readCasVcm(fields);
		}
		else
		{
			// List rows have volume, turnover and userClass straight after low, so open,
			// prevClose, bid, ask and the ratios stay null for these types.
			volume = next(fields);
			turnover = next(fields);
			userClass = next(fields);
			// Type 10 rows append yearHigh, yearLow and a page count after userClass.
			if (type == 10)
			{
				yearHigh = next(fields);
				yearLow = next(fields);
				// A missing page field ("") or non-numeric text throws NumberFormatException and
				// gives 0; "3" gives 3.
				try
				{
					pages = Integer.parseInt(next(fields));
				}
				catch (NumberFormatException e)
				{
					pages = 0;
				}
			}
		}
	}

	public String getSymbol()
	{
		return symbol;
	}

	public void setSymbol(final String symbol)
	{
		this.symbol = symbol;
	}

	public String getName()
	{
		return name;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public void setNameEn(final String nameEn)
	{
		this.nameEn = nameEn;
	}

	public void setNameTc(final String nameTc)
	{
		this.nameTc = nameTc;
	}

	public String getTag()
	{
		return tag;
	}

	public void setTag(final String tag)
	{
		this.tag = tag;
	}

	public int getQuoteCount()
	{
		return quoteCount;
	}

	public void setQuoteCount(final int quoteCount)
	{
		this.quoteCount = quoteCount;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(final long timestamp)
	{
		this.timestamp = timestamp;
	}

	public String getLastUpdate()
	{
		return lastUpdate;
	}

	public void setLastUpdate(final String lastUpdate)
	{
		this.lastUpdate = lastUpdate;
	}

	public String getRegion()
	{
		return region;
	}

	public void setRegion(final String region)
	{
		this.region = region;
	}

	public String getUserClass()
	{
		return userClass;
	}

	public String getSecurityType()
	{
		return securityType;
	}

	public String getSnapshotValue()
	{
		return snapshotValue;
	}

	public void setSnapshotValue(final String snapshotValue)
	{
		this.snapshotValue = snapshotValue;
	}

	public void setSortIndex(final int sortIndex)
	{
		this.sortIndex = sortIndex;
	}

	/**
	 * Holds a page count only for type 10 records; every other construction leaves it 0.
	 */
	public int getPages()
	{
		return pages;
	}

	public String getLastPrice()
	{
		return lastPrice;
	}

	public void setLastPrice(final String lastPrice)
	{
		this.lastPrice = lastPrice;
	}

	public String getChange()
	{
		return change;
	}

	public void setChange(final String change)
	{
		this.change = change;
	}

	public String getChangePercent()
	{
		return changePercent;
	}

	public void setChangePercent(final String changePercent)
	{
		this.changePercent = changePercent;
	}

	public String getSign()
	{
		return sign;
	}

	public void setSign(final String sign)
	{
		this.sign = sign;
	}

	public Float getChangeValue()
	{
		return changeValue;
	}

	public void setChangeValue(final Float changeValue)
	{
		this.changeValue = changeValue;
	}

	public String getChangeText()
	{
		return changeText;
	}

	public void setChangeText(final String changeText)
	{
		this.changeText = changeText;
	}

	public void setChangePercentText(final String changePercentText)
	{
		this.changePercentText = changePercentText;
	}

	public void setChangeRaw(final String changeRaw)
	{
		this.changeRaw = changeRaw;
	}

	public String getHigh()
	{
		return high;
	}

	public void setHigh(final String high)
	{
		this.high = high;
	}

	public String getLow()
	{
		return low;
	}

	public void setLow(final String low)
	{
		this.low = low;
	}

	public String getOpen()
	{
		return open;
	}

	public void setOpen(final String open)
	{
		this.open = open;
	}

	public String getPrevClose()
	{
		return prevClose;
	}

	public void setPrevClose(final String prevClose)
	{
		this.prevClose = prevClose;
	}

	public String getAveragePrice()
	{
		return averagePrice;
	}

	public void setAveragePrice(final String averagePrice)
	{
		this.averagePrice = averagePrice;
	}

	public String getBidPrice()
	{
		return bidPrice;
	}

	public void setBidPrice(final String bidPrice)
	{
		this.bidPrice = bidPrice;
	}

	public String getAskPrice()
	{
		return askPrice;
	}

	public void setAskPrice(final String askPrice)
	{
		this.askPrice = askPrice;
	}

	public void setBidPriceTop(final String bidPriceTop)
	{
		this.bidPriceTop = bidPriceTop;
	}

	public void setAskPriceTop(final String askPriceTop)
	{
		this.askPriceTop = askPriceTop;
	}

	public String[] getBidPrices()
	{
		return bidPrices;
	}

	public void setBidPrices(final String[] bidPrices)
	{
		this.bidPrices = bidPrices;
	}

	public String[] getBidVolumes()
	{
		return bidVolumes;
	}

	public void setBidVolumes(final String[] bidVolumes)
	{
		this.bidVolumes = bidVolumes;
	}

	public String[] getAskPrices()
	{
		return askPrices;
	}

	public void setAskPrices(final String[] askPrices)
	{
		this.askPrices = askPrices;
	}

	public String[] getAskVolumes()
	{
		return askVolumes;
	}

	public void setAskVolumes(final String[] askVolumes)
	{
		this.askVolumes = askVolumes;
	}

	public String getBidTotal()
	{
		return bidTotal;
	}

	public void setBidTotal(final String bidTotal)
	{
		this.bidTotal = bidTotal;
	}

	public String getAskTotal()
	{
		return askTotal;
	}

	public void setAskTotal(final String askTotal)
	{
		this.askTotal = askTotal;
	}

	public String getBidSpread()
	{
		return bidSpread;
	}

	public void setBidSpread(final String bidSpread)
	{
		this.bidSpread = bidSpread;
	}

	public String getAskSpread()
	{
		return askSpread;
	}

	public void setAskSpread(final String askSpread)
	{
		this.askSpread = askSpread;
	}

	public void setBidQty(final String bidQty)
	{
		this.bidQty = bidQty;
	}

	public void setAskQty(final String askQty)
	{
		this.askQty = askQty;
	}

	public void setBidVol(final String bidVol)
	{
		this.bidVol = bidVol;
	}

	public void setAskVol(final String askVol)
	{
		this.askVol = askVol;
	}

	public String getUpperLimit()
	{
		return upperLimit;
	}

	public void setUpperLimit(final String upperLimit)
	{
		this.upperLimit = upperLimit;
	}

	public String getLowerLimit()
	{
		return lowerLimit;
	}

	public void setLowerLimit(final String lowerLimit)
	{
		this.lowerLimit = lowerLimit;
	}

	public String getYearHigh()
	{
		return yearHigh;
	}

	public void setYearHigh(final String yearHigh)
	{
		this.yearHigh = yearHigh;
	}

	public String getYearLow()
	{
		return yearLow;
	}

	public void setYearLow(final String yearLow)
	{
		this.yearLow = yearLow;
	}

	public String getMonth1High()
	{
		return month1High;
	}

	public String getMonth1Low()
	{
		return month1Low;
	}

	public String getMonth3High()
	{
		return month3High;
	}

	public String getMonth3Low()
	{
		return month3Low;
	}

	public void setMonthHigh(final String monthHigh)
	{
		this.monthHigh = monthHigh;
	}

	public void setMonthLow(final String monthLow)
	{
		this.monthLow = monthLow;
	}

	public void setWeekHigh(final String weekHigh)
	{
		this.weekHigh = weekHigh;
	}

	public void setWeekLow(final String weekLow)
	{
		this.weekLow = weekLow;
	}

	public void setDayRange(final String dayRange)
	{
		this.dayRange = dayRange;
	}

	public String getVolume()
	{
		return volume;
	}

	public void setVolume(final String volume)
	{
		this.volume = volume;
	}

	public String getTurnover()
	{
		return turnover;
	}

	public void setTurnover(final String turnover)
	{
		this.turnover = turnover;
	}

	public void setAmount(final String amount)
	{
		this.amount = amount;
	}

	public String getAvgVolume()
	{
		return avgVolume;
	}

	public void setAvgVolume(final String avgVolume)
	{
		this.avgVolume = avgVolume;
	}

	public void setVolumeRatio(final String volumeRatio)
	{
		this.volumeRatio = volumeRatio;
	}

	public void setTurnoverRate(final String turnoverRate)
	{
		this.turnoverRate = turnoverRate;
	}

	public String getLotSize()
	{
		return lotSize;
	}

	public void setLotSize(final String lotSize)
	{
		this.lotSize = lotSize;
	}

	public String getEps()
	{
		return eps;
	}

	public void setEps(final String eps)
	{
		this.eps = eps;
	}

	public String getPe()
	{
		return pe;
	}

	public void setPe(final String pe)
	{
		this.pe = pe;
	}

	public String getPb()
	{
		return pb;
	}

	public void setPb(final String pb)
	{
		this.pb = pb;
	}

	public String getYield()
	{
		return yield;
	}

	public void setYield(final String yield)
	{
		this.yield = yield;
	}

	public String getDividend()
	{
		return dividend;
	}

	public void setDividend(final String dividend)
	{
		this.dividend = dividend;
	}

	public void setDividendPerShare(final String dividendPerShare)
	{
		this.dividendPerShare = dividendPerShare;
	}

	public void setDividendDate(final String dividendDate)
	{
		this.dividendDate = dividendDate;
	}

	public String getDivPayout()
	{
		return divPayout;
	}

	public String getMarketCap()
	{
		return marketCap;
	}

	public void setMarketCap(final String marketCap)
	{
		this.marketCap = marketCap;
	}

	public String getTotalShares()
	{
		return totalShares;
	}

	public void setTotalShares(final String totalShares)
	{
		this.totalShares = totalShares;
	}

	public String getCirculatingShares()
	{
		return circulatingShares;
	}

	public String getCurrency()
	{
		return currency;
	}

	public void setCurrency(final String currency)
	{
		this.currency = currency;
	}

	public String getTradingHours()
	{
		return tradingHours;
	}

	public void setNetAssetValue(final String netAssetValue)
	{
		this.netAssetValue = netAssetValue;
	}

	public void setIndexWeight(final String indexWeight)
	{
		this.indexWeight = indexWeight;
	}

	public void setIndustry(final String industry)
	{
		this.industry = industry;
	}

	public void setSector(final String sector)
	{
		this.sector = sector;
	}

	public void setRankText(final String rankText)
	{
		this.rankText = rankText;
	}

	public void setTotalValue(final String totalValue)
	{
		this.totalValue = totalValue;
	}

	public String getUnderlying()
	{
		return underlying;
	}

	public String getStrike()
	{
		return strike;
	}

	public String getCallPrice()
	{
		return callPrice;
	}

	public String getPremium()
	{
		return premium;
	}

	public String getGearing()
	{
		return gearing;
	}

	public String getEffGearing()
	{
		return effGearing;
	}

	public String getImpliedVolatility()
	{
		return impliedVolatility;
	}

	public String getDelta()
	{
		return delta;
	}

	public String getSpotVsCall()
	{
		return spotVsCall;
	}

	public String getRemainingDays()
	{
		return remainingDays;
	}

	public String getMoneyness()
	{
		return moneyness;
	}

	public void setMoneyness(final String moneyness)
	{
		this.moneyness = moneyness;
	}

	public String getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(final String statusCode)
	{
		this.statusCode = statusCode;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatusText(final String statusText)
	{
		this.statusText = statusText;
	}

	public String getSuspendFlag()
	{
		return suspendFlag;
	}

	public void setSuspendFlag(final String suspendFlag)
	{
		this.suspendFlag = suspendFlag;
	}

	public boolean isSuspended()
	{
		return suspended;
	}

	public void setTradeStatus(final String tradeStatus)
	{
		this.tradeStatus = tradeStatus;
	}

	public void setTradingStatus(final String tradingStatus)
	{
		this.tradingStatus = tradingStatus;
	}

	public void setBoardStatus(final String boardStatus)
	{
		this.boardStatus = boardStatus;
	}

	public void setPriceType(final String priceType)
	{
		this.priceType = priceType;
	}

	public void setPayloadHeader(final String payloadHeader)
	{
		this.payloadHeader = payloadHeader;
	}

	public String getMarketCode()
	{
		return marketCode;
	}

	public void setMarketCode(final String marketCode)
	{
		this.marketCode = marketCode;
	}

	public void setRawSymbol(final String rawSymbol)
	{
		this.rawSymbol = rawSymbol;
	}

	public String getResultCode()
	{
		return resultCode;
	}

	public void setResultCode(final String resultCode)
	{
		this.resultCode = resultCode;
	}

	public void setSpread(final String spread)
	{
		this.spread = spread;
	}

	public String getExchange()
	{
		return exchange;
	}

	public void setExchange(final String exchange)
	{
		this.exchange = exchange;
	}

	public String getExchangeCode()
	{
		return exchangeCode;
	}

	public void setExchangeCode(final String exchangeCode)
	{
		this.exchangeCode = exchangeCode;
	}

	public void setIdentifier(final String identifier)
	{
		this.identifier = identifier;
	}

	public String getCasStatus()
	{
		return casStatus;
	}

	public String getVcmStatus()
	{
		return vcmStatus;
	}

	public String getCasSession()
	{
		return casSession;
	}

	public boolean isCasPeriod()
	{
		return casPeriod;
	}

	public String getIep()
	{
		return iep;
	}

	public String getIev()
	{
		return iev;
	}

	public String getImbalance()
	{
		return imbalance;
	}

	public String getImbalanceSide()
	{
		return imbalanceSide;
	}

	public String getCasRefPrice()
	{
		return casRefPrice;
	}

	public String getCasLowerLimit()
	{
		return casLowerLimit;
	}

	public String getCasUpperLimit()
	{
		return casUpperLimit;
	}

	public String[] getVcmStartTimes()
	{
		return vcmStartTimes;
	}

	public String[] getVcmEndTimes()
	{
		return vcmEndTimes;
	}

	public String[] getVcmRefPrices()
	{
		return vcmRefPrices;
	}

	public String[] getVcmLowerLimits()
	{
		return vcmLowerLimits;
	}

	public String[] getVcmUpperLimits()
	{
		return vcmUpperLimits;
	}

	public boolean[] getVcmTriggered()
	{
		return vcmTriggered;
	}

	public boolean isPriceUpdated()
	{
		return priceUpdated;
	}

	public void setPriceUpdated(final boolean priceUpdated)
	{
		this.priceUpdated = priceUpdated;
	}

	public boolean isTitleUpdated()
	{
		return titleUpdated;
	}

	public void setTitleUpdated(final boolean titleUpdated)
	{
		this.titleUpdated = titleUpdated;
	}

	public boolean isDerivativeUpdated()
	{
		return derivativeUpdated;
	}

	/** Clears the flag once the view has drawn the prices. */
	public void clearPriceUpdated()
	{
		priceUpdated = false;
	}

	/** Clears the flag once the view has drawn the title. */
	public void clearTitleUpdated()
	{
		titleUpdated = false;
	}

	/** Clears the flag once the view has drawn the warrant/CBBC figures. */
	public void clearDerivativeUpdated()
	{
		derivativeUpdated = false;
	}

	/**
	 * Whether the time (yyyy-MM-dd HH:mm:ss, like the VCM times) lies in the cooling-off period of
	 * a triggered VCM.
	 */
	public boolean isInVcmPeriod(final String time)
	{
		// Returns false while vcmTriggered is null, that is before any auction/VCM block was read;
		// afterwards both entries are checked.
		for (int i = 0; vcmTriggered != null && i < vcmTriggered.length; i++)
		{
			// Plain string comparison, which orders fixed-width yyyy-MM-dd HH:mm:ss texts the same
			// as the times; both ends are inclusive, an entry not triggered is skipped whatever
			// its times, and time must not be null once an entry is triggered.
			if (vcmTriggered[i] && vcmStartTimes[i].compareTo(time) <= 0 && time.compareTo(vcmEndTimes[i]) <= 0)
			{
				return true;
			}
		}
		return false;
	}

	/** Marks the stock suspended ("TRADING SUSPENDED" or "TRADING CEASED" in the push feed). */
	public void setSuspended()
	{
		// One-way: nothing else in this class sets suspended back to false after construction.
		suspended = true;
	}

	/** The nominal record of the push feed (its close field, also sent alone as an L update). */
	public void setClosePrice(final String record)
	{
		// The push layout has no symbol, name, bid, ask, eps, divPayout, marketCap, lastUpdate or
		// userClass, and carries averagePrice, which no other parser here reads; fields missing at
		// the end become "". It raises no update flag itself.
		final Tokenizer fields = Splitter.split(record, ";");
		lastPrice = next(fields);
		// The second field is the change, so sign and changeValue are refreshed on every close
		// update.
		setChangeFields(next(fields));
		changePercent = next(fields);
		high = next(fields);
		low = next(fields);
		open = next(fields);
		prevClose = next(fields);
		volume = next(fields);
		turnover = next(fields);
		lotSize = next(fields);
		pe = next(fields);
		yield = next(fields);
		yearHigh = next(fields);
		yearLow = next(fields);
		// averagePrice is the fifteenth field and securityType the sixteenth and last one read.
		averagePrice = next(fields);
		securityType = next(fields);
	}

	/** The warrant/CBBC record of the push feed (its ratio field). */
	public void setRatio(final String record)
	{
		// Reads eleven fields in the snapshot order; fields missing from the record overwrite the
		// old values with "".
		readDerivative(Splitter.split(record, ";"));
		// Raised after all eleven fields are stored, and stays set until clearDerivativeUpdated.
		derivativeUpdated = true;
	}

	/** The closing auction and volatility control record of the push feed (its remark field). */
	public void setRemark(final String record)
	{
		// readCasVcm allocates new VCM arrays on each call, so arrays a caller took earlier from
		// the getters keep the old values. No update flag is raised here.
		readCasVcm(Splitter.split(record, ";"));
	}

	/** The change, with its numeric value, sign ("+" when positive) and display text. */
	private void setChangeFields(final String value)
	{
		// changeText starts as the raw field and can be replaced later through setChangeText,
		// while change keeps the parsed record value.
		change = value;
		changeText = value;
		try
		{
			// Text that is not a float, such as "" or "N/A", throws NumberFormatException and
			// gives 0.
			changeValue = Float.valueOf(value);
		}
		catch (NumberFormatException e)
		{
			changeValue = Float.valueOf(0f);
		}
		// Only a value above zero gets "+"; for "0.50" sign is "+", for "-0.50" or "0" it is "", a
		// negative text keeping its own minus.
		sign = changeValue > 0 ? "+" : "";
	}

	/**
	 * Order shared by the snapshot record and the push ratio record: underlying, strike,
	 * callPrice, premium, gearing, effGearing, impliedVolatility, delta, spotVsCall,
	 * remainingDays, moneyness.
	 */
	private void readDerivative(final Tokenizer fields)
	{
		underlying = next(fields);
		strike = next(fields);
		callPrice = next(fields);
		premium = next(fields);
		gearing = next(fields);
		effGearing = next(fields);
		impliedVolatility = next(fields);
		delta = next(fields);
		spotVsCall = next(fields);
		remainingDays = next(fields);
		moneyness = next(fields);
	}

	private void readCasVcm(final Tokenizer fields)
	{
		casStatus = next(fields);
		vcmStatus = next(fields);
		casSession = next(fields);
		// The CAS period flag is true only for an exact "Y".
		casPeriod = "Y".equals(next(fields));
		iep = next(fields);
		iev = next(fields);
		imbalance = next(fields);
		imbalanceSide = next(fields);
		casRefPrice = next(fields);
		casLowerLimit = next(fields);
		casUpperLimit = next(fields);
		// Both VCM blocks are always allocated, so a record that stops early leaves "" times and
		// false triggers rather than null entries.
		vcmStartTimes = new String[2];
		vcmEndTimes = new String[2];
		vcmRefPrices = new String[2];
		vcmLowerLimits = new String[2];
		vcmUpperLimits = new String[2];
		vcmTriggered = new boolean[2];
		// Reads block 0 fully (start, end, reference, lower, upper, triggered) before block 1,
		// matching the record order.
		for (int i = 0; i < 2; i++)
		{
			vcmStartTimes[i] = next(fields);
			vcmEndTimes[i] = next(fields);
			vcmRefPrices[i] = next(fields);
			vcmLowerLimits[i] = next(fields);
			vcmUpperLimits[i] = next(fields);
			// A block counts as triggered only for an exact "Y", which isInVcmPeriod requires
			// before comparing times.
			vcmTriggered[i] = "Y".equals(next(fields));
		}
	}

	/** The next ';' field, or "" once the record has no more (a trailing empty field is not returned). */
	private static String next(final Tokenizer fields)
	{
		// Every reader above relies on this fallback, so a truncated record leaves trailing fields
		// "" instead of throwing NoSuchElementException.
		return fields.hasMoreTokens() ? fields.nextToken() : "";
	}
}

/*
 * Runs a background thread that holds one line-oriented connection to a quote feed, either direct
 * or through an HTTP proxy. It sends subscription commands and turns incoming Q and A lines into
 * per-symbol quote, queue, trade-record and broker-queue objects and into index quotes. Callers
 * record interest with the subscribe methods, and the maps those methods fill also serve as the
 * subscription list that run replays once the socket is open. One lock guards every map and every
 * command write. Call setListener, then connect to start the thread, and disconnect to unsubscribe
 * everything and stop.
 */
package com.valletro.android;

import com.valletro.android.model.BondQuote;
import com.valletro.android.data.IndexQuote;
import com.valletro.android.model.MemberInfo;
import com.valletro.android.model.QueueData;
import com.valletro.android.model.QuoteData;
import com.valletro.android.model.TradeRecordData;
import com.valletro.dzh.MWinner;
import com.valletro.net.HttpProxySocket;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class StockPushClient extends Thread
{
    /**
     * One of the marketSymbols codes, set by connect before the thread starts. It goes into the L,
     * T and B commands. "G" or "C" selects how quote names are re-decoded, and any other code
     * leaves names as read.
     */
    private String market;

    /**
     * Null until run has the socket's output stream; volatile so that caller threads see it once
     * it is set.
     */
    private volatile WritableByteChannel outChannel;

    /**
     * connect indexes this with its argument: 0 gives "E", 1 gives "G" and 2 gives "C". Any other
     * value throws ArrayIndexOutOfBoundsException before the thread starts.
     */
    private static final String marketSymbols[] = { "E", "G", "C" };

    /**
     * Loop condition for run, cleared by disconnect from another thread; volatile so the reader
     * sees the change on its next pass.
     */
    private volatile boolean running = false;

    private String proxyHost;

    private int proxyPort;

    /**
     * Written by run and read by disconnect on another thread, hence volatile.
     */
    private volatile Socket socket;

    /**
     * Chooses the second feed host in both the proxy and the direct branch of run.
     */
    private boolean useAltServer = false;

    /**
     * Index code to IndexQuote. It is kept across messages, so each onIndexUpdate carries every
     * index seen so far and an entry can look up its reference entry.
     */
    private HashMap indexes;

    /**
     * Symbol to QuoteData. subscribeStock stores a null placeholder, and the first X record for
     * the symbol replaces it. The key set is both what run replays as L commands and the set of
     * symbols the merge visits.
     */
    private HashMap stockSubscriptions;
    
    /**
     * Symbol to the bid queue (QueueData) from X and Q records. askQueues holds the ask queue,
     * from X and P records.
     */
    private HashMap bidQueues;

    private HashMap askQueues;

    /**
     * Symbol to TradeRecordData, null until trade text arrives; its keys are replayed as T
     * commands on connect.
     */
    private HashMap tradeRecords;

    /**
     * Symbol to the buy (bid) broker queue (BondQuote) from Y and B records. askBrokerQueues holds
     * the sell (ask) broker queue, from Y and A records.
     */
    private HashMap bidBrokerQueues;

    private HashMap askBrokerQueues;

    /**
     * This map and the ones after it up to updateTimes hold only what the current Q message
     * carried, keyed by raw symbol. They are cleared at the start of every Q message and read by
     * the merge that follows.
     */
    private HashMap names;

    private HashMap closePrices;

    private HashMap bidQueueTexts;

    private HashMap askQueueTexts;

    private HashMap statuses;

    private HashMap remarks;

    private HashMap categories;

    /**
     * Holds Z record text and T record trade text for a symbol, joined with "|" when several
     * arrive in one message; the merge passes it to TradeRecordData.
     */
    private HashMap warrantCodes;

    /**
     * Bid broker-queue text, taken from the first field of a Y record or from a B record.
     */
    private HashMap depths;

    /**
     * Ask broker-queue text, taken from the second field of a Y record or from an A record.
     */
    private HashMap subInfos;

    private HashMap ratios;

    private HashMap updateTimes;

    /**
     * Guards every map above and the order of command writes. Listener callbacks from run,
     * activateStock and the subscribe methods run while it is held, so a listener that calls back
     * into this client on the same thread re-enters the monitor without deadlock.
     */
    private final Object lock = new Object();

    /**
     * May be null, and each callback site checks it first. It is not volatile, so set it before
     * connect, where Thread.start makes it visible to the reader thread.
     */
    private QuoteListener listener;

    /**
     * A non-empty getProxyHost value routes the connection through an HTTP proxy on port
     * getProxyPort. The alternate server is used only when account info exists and enables it.
     */
    public StockPushClient(final MWinner mWinner)
    {
        proxyHost = mWinner.getProxyHost();

        proxyPort = mWinner.getProxyPort();

        // Set here rather than in run, so a disconnect made before the thread reaches its loop is
        // not undone and the loop never starts reading.
        running = true;
        
        MemberInfo memberInfo = mWinner.getAccountInfo();
        
        // Without account info, useAltServer stays false and the first feed host is used.
        if(memberInfo != null)
            useAltServer = memberInfo.isAltServerEnabled();

        indexes = new HashMap();

        stockSubscriptions = new HashMap();

        bidQueues = new HashMap();

        askQueues = new HashMap();

        tradeRecords = new HashMap();

        bidBrokerQueues = new HashMap();

        askBrokerQueues = new HashMap();

        names = new HashMap();

        closePrices = new HashMap();

        bidQueueTexts = new HashMap();

        askQueueTexts = new HashMap();

        statuses = new HashMap();

        remarks = new HashMap();

        categories = new HashMap();

        warrantCodes = new HashMap();

        depths = new HashMap();

        subInfos = new HashMap();

        ratios = new HashMap();

        updateTimes = new HashMap();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run()
    {
        try
        {
            // A null or empty proxy host means a direct connection. Otherwise the socket is built
            // for the chosen feed host through an HTTP proxy at proxyHost and proxyPort.
            if(proxyHost != null && proxyHost.length() > 0)
            {
                InetSocketAddress proxySocketAddress = new InetSocketAddress(proxyHost, proxyPort);

                Proxy proxy = new Proxy(Proxy.Type.HTTP, proxySocketAddress);

                try
                {
                    if(useAltServer)
                        socket = new HttpProxySocket(proxy, "feed-b.example");
                    else
                        socket = new HttpProxySocket(proxy, "feed-a.example");
                    
                    try
                    {
                        // 10-second read timeout. If the feed is silent for 10 s, readLine throws,
                        // the catch around it reports onDisconnected, and the loop ends. If setting
                        // the timeout fails, the connection carries on without it.
                        socket.setSoTimeout(10000);
                    }
                    catch(SocketException se)
                    {
                    }
                }
                catch(IOException e)
                {
                    // An IOException while building the proxied socket reports onDisconnected and
                    // returns. The finally block below still runs and closes the socket if one was
                    // assigned.
                    if(listener != null)
                        listener.onDisconnected();

                    return;
                }
            }
            else
            {
                // setSoTimeout limits reads only. The connect call below passes no timeout, so it
                // waits as long as the system lets a connection attempt run.
                socket = new Socket();
                
                try
                {
                    socket.setSoTimeout(10000);
                }
                catch(SocketException se)
                {
                }

                InetSocketAddress socketAddress = null;

                if(useAltServer)
                    socketAddress = new InetSocketAddress("feed-b.example", 443);
                else 
                    socketAddress = new InetSocketAddress("feed-a.example", 443);
                try
                {
                    socket.connect(socketAddress);
                }
                catch(IOException e)
                {
                    // A failed connect ends the thread after onDisconnected, and onConnected never
                    // fires; finally closes the unconnected socket.
                    if(listener != null)
                        listener.onDisconnected();

                    return;
                }
            }
            
            // ISO-8859-1 maps every byte to exactly one char, so the raw bytes survive into the
            // parsed strings. Quote names depend on this when the merge converts them to GB2312 or
            // Big5 text.
            BufferedReader bReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));

            // send drops commands while outChannel is null, so the symbols subscribed before
            // this point are sent here.
            synchronized(lock)
            {
                // Setting outChannel and replaying under the lock gives every subscription exactly
                // one command. A subscribe that ran earlier found outChannel null, sent nothing
                // and left its key for this replay. One that runs later waits for the lock and
                // then sends its own command.
                outChannel = Channels.newChannel(socket.getOutputStream());

                // Replays stock (L), trade-record (T) and broker-queue (B) subscriptions from the
                // map key sets, including symbols whose values are still null placeholders.
                Iterator pending = stockSubscriptions.keySet().iterator();

                while(pending.hasNext())
                    send("L#" + market + "#" + (String)pending.next() + "\r\n");

                pending = tradeRecords.keySet().iterator();

                while(pending.hasNext())
                    send("T#" + market + "#" + (String)pending.next() + "\r\n");

                pending = bidBrokerQueues.keySet().iterator();

                while(pending.hasNext())
                    send("B#" + market + "#" + (String)pending.next() + "\r\n");
            }

            // Fires after the replay, so a listener that reacts by subscribing more symbols sends
            // them over the open channel.
            if(listener != null)
                listener.onConnected();

            String message;
            // running is checked once per line, so a disconnect takes effect after the current
            // line is handled or when the closed socket makes readLine fail.
            while(running)
            {
                try
                {
                    // End of stream returns null, which is turned into an IOException. A server
                    // close, a read timeout and a socket closed by disconnect therefore all take
                    // the same path: onDisconnected, then leave the loop.
                    message = bReader.readLine();

                    if(message == null)
                        throw new IOException();
                }
                catch(Exception e)
                {
                    if(listener != null)
                        listener.onDisconnected();
                    
                    break;
                }

                // Handle incoming message
                synchronized(lock)
                {

                    // Lines that are empty or start with neither Q nor A are ignored. readLine has
                    // already removed the line terminator, so the text split here holds no CR or
                    // LF characters.
                    if((message.length() > 0) && (message.startsWith("Q")))
                    {
                        Tokenizer details = Splitter.split(message, "\r\n");

                        // Clearing the scratch maps first means the merge applies only fields
                        // present in this message and never re-applies an older one.
                        names.clear();
                        closePrices.clear();
                        bidQueueTexts.clear();
                        askQueueTexts.clear();
                        statuses.clear();
                        remarks.clear();
                        categories.clear();
                        warrantCodes.clear();
                        depths.clear();
                        subInfos.clear();
                        ratios.clear();
                        updateTimes.clear();

                        // Flags that a ratio or update time arrived for a symbol in this message,
                        // set by an X record carrying the pair or by R and U records. The merge
                        // applies those fields only when they are flagged.
                        HashMap containsRatios = new HashMap();
                        HashMap containsUpdateTimes = new HashMap();
                        
                        String symbol = null;

                        while(details.hasMoreTokens())
                        {
                            // Each record has the form prefix#code#symbol#fields. For example,
                            // "Q#L#5#61.20" skips "Q", takes code "L" and symbol "5", and stores
                            // close price "61.20" for "5".
                            Tokenizer values = Splitter.split(details.nextToken(), "#");

                            // skip the message prefix
                            values.nextToken();
                            
                            String code = null;

                            try
                            {
                                code = values.nextToken();
                                
                                symbol = values.nextToken();
                            }
                            catch(Exception e)
                            {
                                // A record without a code or symbol is skipped, and the later
                                // records in the message are still read.
                                continue;
                            }

                            // An X record is a full snapshot. Name, close price, bid and ask queues
                            // and status come in this fixed order and are required. Then comes an
                            // optional remark, and then an optional ratio and update time, which
                            // come as a pair.
                            if(code.equals("X"))
                            {
                                names.put(symbol, values.nextToken());
                                
                                closePrices.put(symbol, values.nextToken());
                                
                                bidQueueTexts.put(symbol, values.nextToken());
                                
                                askQueueTexts.put(symbol, values.nextToken());
                                
                                statuses.put(symbol, values.nextToken());

                                if(values.hasMoreTokens())
                                {
                                    remarks.put(symbol, values.nextToken());

                                    if(values.hasMoreTokens())
                                    {
                                        ratios.put(symbol, values.nextToken());
                                        
                                        updateTimes.put(symbol, values.nextToken());
                                        
                                        containsRatios.put(symbol, true);
                                        
                                        containsUpdateTimes.put(symbol, true);
                                    }
                                }
                            }
                            else if(code.equals("L"))
                            {
                                // Each single-field code stores one value when that value is
                                // present: L close price, P ask queue, Q bid queue, F status
                                // (trimmed), M remark, C category, Z trade text. A later record
                                // with the same code and symbol in one message overwrites the
                                // earlier value.
                                if(values.hasMoreTokens())
                                    closePrices.put(symbol, values.nextToken());
                            }
                            else if(code.equals("P"))
                            {
                                if(values.hasMoreTokens())
                                    askQueueTexts.put(symbol, values.nextToken());
                            }
                            else if(code.equals("Q"))
                            {
                                if(values.hasMoreTokens())
                                    bidQueueTexts.put(symbol, values.nextToken());
                            }
                            else if(code.equals("F"))
                            {
                                if(values.hasMoreTokens())
                                    statuses.put(symbol, values.nextToken().trim());
                            }
                            else if(code.equals("M"))
                            {
                                if(values.hasMoreTokens())
                                    remarks.put(symbol, values.nextToken());
                            }
                            else if(code.equals("C"))
                            {
                                if(values.hasMoreTokens())
                                    categories.put(symbol, values.nextToken());
                            }
                            else if(code.equals("R"))
                            {
                                // R and U set their flag as well as the value, so the merge
                                // applies a ratio or update time even when no X record came for
                                // the symbol.
                                if(values.hasMoreTokens())
                                {
                                    ratios.put(symbol, values.nextToken());
                                        
                                    containsRatios.put(symbol, true);
                                }
                            }
                            else if(code.equals("U"))
                            {
                                if(values.hasMoreTokens())
                                {
                                    updateTimes.put(symbol, values.nextToken());
                                    
                                    containsUpdateTimes.put(symbol, true);
                                }
                            }
                            else if(code.equals("Z"))
                            {
                                if(values.hasMoreTokens())
                                    warrantCodes.put(symbol, values.nextToken());
                            }
                            else if(code.equals("T"))
                            {
                                // Trade text accumulates. A symbol's first T record, or a Z record
                                // before it, starts the value, and each later T appends "|" and
                                // its own text, so records "a" then "b" give "a|b".
                                if(values.hasMoreTokens())
                                {
                                    String trades = (String)warrantCodes.get(symbol);

                                    if(trades == null)
                                        trades = values.nextToken();
                                    else
                                        trades = trades + "|" + values.nextToken();

                                    warrantCodes.put(symbol, trades);
                                }
                            }
                            else if(code.equals("Y"))
                            {
                                // Y carries up to two fields: the first goes to depths and the
                                // second to subInfos. A later A or B record in the same message
                                // replaces the matching one.
                                if(values.hasMoreTokens())
                                    depths.put(symbol, values.nextToken());

                                if(values.hasMoreTokens())
                                    subInfos.put(symbol, values.nextToken());
                            }
                            else if(code.equals("A"))
                            {
                                if(values.hasMoreTokens())
                                    subInfos.put(symbol, values.nextToken());
                            }
                            else if(code.equals("B"))
                            {
                                if(values.hasMoreTokens())
                                    depths.put(symbol, values.nextToken());
                            }
                        }

                        // Only subscribed stock symbols are merged. Data for other symbols is
                        // dropped, and trade records and broker queues reach only symbols also in
                        // stockSubscriptions.
                        Iterator iter = stockSubscriptions.keySet().iterator();

                        while(iter.hasNext())
                        {
                            symbol = (String)iter.next();

                            // A name in the scratch maps means an X record arrived for this
                            // symbol. That case builds a fresh QuoteData and fresh bid and ask
                            // QueueData, replacing any earlier objects. Otherwise only existing
                            // objects are updated with whichever fields arrived.
                            if(names.get(symbol) != null)
                            {
                                QuoteData quote = new QuoteData((String)names.get(symbol), 4);

                                // Names were read as ISO-8859-1 chars. Market "G" converts them to
                                // GB2312 text and "C" to Big5, while "E" keeps them as read.
                                if(market.equals("G"))
                                    quote.setName(AppUtils.convertIso88591ToGb2312(quote.getName()));
                                else if(market.equals("C"))
                                    quote.setName(AppUtils.convertIso88591ToBig5(quote.getName()));

                                // The quote shows the symbol formatted with the "00000" pattern,
                                // while every map stays keyed by the raw symbol from the feed.
                                quote.setSymbol(AppUtils.formatStringWithPattern(symbol, "00000"));

                                quote.setClosePrice((String)closePrices.get(symbol));

                                // Blank remarks are skipped, so a value made only of whitespace
                                // never becomes the quote's remark.
                                if((remarks.get(symbol) != null) && (!((String)remarks.get(symbol)).trim().equals("")))
                                    quote.setRemark((String)remarks.get(symbol));

                                // Upper-casing makes the status check case-insensitive: a status
                                // such as "Trading Suspended until further notice" contains
                                // "TRADING SUSPENDED" and marks the quote suspended.
                                if((statuses.get(symbol) != null) && (((String)statuses.get(symbol)).toUpperCase().contains("TRADING SUSPENDED") || ((String)statuses.get(symbol)).toUpperCase().contains("TRADING CEASED")))
                                    quote.setSuspended();

                                if((containsRatios.get(symbol) != null) && ((Boolean)containsRatios.get(symbol)))
                                    quote.setRatio((String)ratios.get(symbol));
                                
                                if((containsUpdateTimes.get(symbol) != null) && ((Boolean)containsUpdateTimes.get(symbol)) && (updateTimes.get(symbol) != null) && (!((String)updateTimes.get(symbol)).trim().equals("")))
                                    quote.setLastUpdate((String)updateTimes.get(symbol));

                                QueueData bidQueue = new QueueData((String)bidQueueTexts.get(symbol));

                                QueueData askQueue = new QueueData((String)askQueueTexts.get(symbol));

                                // put replaces the value of a key that already exists, which is
                                // not a structural change, so the key-set iterator driving this
                                // loop stays valid.
                                stockSubscriptions.put(symbol, quote);

                                bidQueues.put(symbol, bidQueue);

                                askQueues.put(symbol, askQueue);
                            }
                            else
                            {
                                // Partial updates need existing objects. Before the first X record
                                // for a symbol, its quote and queue entries are null placeholders,
                                // so L, P, Q, M, R and U data for it is dropped.
                                if((bidQueueTexts.get(symbol) != null) && (bidQueues.get(symbol) != null))
                                {
                                    QueueData bidQueue = (QueueData)bidQueues.get(symbol);

                                    bidQueue.update((String)bidQueueTexts.get(symbol));
                                }

                                if((askQueueTexts.get(symbol) != null) && (askQueues.get(symbol) != null))
                                {
                                    QueueData askQueue = (QueueData)askQueues.get(symbol);

                                    askQueue.update((String)askQueueTexts.get(symbol));
                                }

                                if((closePrices.get(symbol) != null) && (stockSubscriptions.get(symbol) != null))
                                {
                                    QuoteData quote = (QuoteData)stockSubscriptions.get(symbol);

                                    quote.setClosePrice((String)closePrices.get(symbol));
                                }

                                if((stockSubscriptions.get(symbol) != null) && (remarks.get(symbol) != null) && (!((String)remarks.get(symbol)).trim().equals("")))
                                {
                                    QuoteData quote = (QuoteData)stockSubscriptions.get(symbol);

                                    quote.setRemark((String)remarks.get(symbol));
                                }

                                if((stockSubscriptions.get(symbol) != null) && (containsRatios.get(symbol) != null) && ((Boolean)containsRatios.get(symbol)))
                                {
                                    QuoteData quote = (QuoteData)stockSubscriptions.get(symbol);

                                    quote.setRatio((String)ratios.get(symbol));
                                }
                                
                                if((stockSubscriptions.get(symbol) != null) && (containsUpdateTimes.get(symbol) != null) && ((Boolean)containsUpdateTimes.get(symbol)) && (updateTimes.get(symbol) != null) && (!((String)updateTimes.get(symbol)).trim().equals("")))
                                {
                                    QuoteData quote = (QuoteData)stockSubscriptions.get(symbol);

                                    quote.setLastUpdate((String)updateTimes.get(symbol));
                                }
                            }

                            // A symbol's TradeRecordData is created from its first non-blank data
                            // and updated afterwards.
                            if((warrantCodes.get(symbol) != null) && (!((String)warrantCodes.get(symbol)).trim().equals("")))
                            {
                                // Trade text that reaches here is non-blank. A symbol gets a
                                // tradeRecords entry whenever trade text arrives for it, whether
                                // or not subscribeTradeRecords was called, and that entry is then
                                // among the keys disconnect unsubscribes.
                                if(tradeRecords.get(symbol) == null)
                                {
                                    TradeRecordData records = new TradeRecordData((String)warrantCodes.get(symbol));

                                    tradeRecords.put(symbol, records);
                                }
                                else
                                {
                                    TradeRecordData records = (TradeRecordData)tradeRecords.get(symbol);

                                    records.update((String)warrantCodes.get(symbol));
                                }
                            }

                            // Broker queues follow the same pattern: created on first data, updated
                            // in place afterwards.
                            if(depths.get(symbol) != null)
                            {
                                if(bidBrokerQueues.get(symbol) == null)
                                {
                                    BondQuote bondQuote = new BondQuote((String)depths.get(symbol));

                                    bidBrokerQueues.put(symbol, bondQuote);
                                }
                                else
                                {
                                    BondQuote bondQuote = (BondQuote)bidBrokerQueues.get(symbol);

                                    bondQuote.update((String)depths.get(symbol));
                                }
                            }

                            if(subInfos.get(symbol) != null)
                            {
                                if(askBrokerQueues.get(symbol) == null)
                                {
                                    BondQuote bondQuote = new BondQuote((String)subInfos.get(symbol));

                                    askBrokerQueues.put(symbol, bondQuote);
                                }
                                else
                                {
                                    BondQuote bondQuote = (BondQuote)askBrokerQueues.get(symbol);

                                    bondQuote.update((String)subInfos.get(symbol));
                                }
                            }
                        }

                        // The listener receives the live maps, not copies, on the reader thread
                        // while lock is held; their state is stable only for the length of the
                        // callback.
                        if(listener != null)
                        {
                            listener.onStockUpdate(stockSubscriptions, bidQueues, askQueues, tradeRecords, bidBrokerQueues, askBrokerQueues);
                        }
                    }
                    else if((message.length() > 0) && (message.startsWith("A")))
                    {
                        // A lines carry index quotes and are handled one record at a time, using
                        // the same prefix#code scheme.
                        Tokenizer details = Splitter.split(message, "\r\n");

                        while(details.hasMoreTokens())
                        {
                            Tokenizer values = Splitter.split(details.nextToken(), "#");

                            // skip the message prefix
                            values.nextToken();

                            try
                            {
                                String code = values.nextToken();

                                if(code.equals("I"))
                                {
                                    // After code I, the next field is either F, meaning every
                                    // remaining field is one index quote, or an index code
                                    // followed by a single quote field.
                                    String index = values.nextToken();

                                    if(index.equals("F"))
                                    {
                                        while(values.hasMoreTokens())
                                        {
                                            IndexQuote indexInfo = new IndexQuote(values.nextToken(), true, null);

                                            // Entries with code "221000" take the stored "110000"
                                            // entry as their reference and are stored only when
                                            // their show flag is "1"; all other codes are stored
                                            // without conditions. Fields are handled in order, so
                                            // the reference is found only if "110000" came earlier
                                            // in this record or in an earlier message.
                                            if(indexInfo.getCode().equals("221000"))
                                            {
                                                IndexQuote otherInfo = (IndexQuote)indexes.get("110000");

                                                if(otherInfo != null)
                                                    indexInfo.setReference(otherInfo);

                                                if(indexInfo.getShowFlag().equals("1"))
                                                    indexes.put(indexInfo.getCode(), indexInfo);
                                            }
                                            else
                                            {
                                                indexes.put(indexInfo.getCode(), indexInfo);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // The single-index form applies the same "221000" rule,
                                        // testing the code given in the record.
                                        IndexQuote indexInfo = new IndexQuote(values.nextToken(), true, index);
                                            
                                        if(index.equals("221000"))
                                        {
                                            IndexQuote otherInfo = (IndexQuote)indexes.get("110000");

                                            if(otherInfo != null)
                                                indexInfo.setReference(otherInfo);

                                            if(indexInfo.getShowFlag().equals("1"))
                                                indexes.put(indexInfo.getCode(), indexInfo);
                                        }
                                        else
                                        {
                                            indexes.put(indexInfo.getCode(), indexInfo);
                                        }
                                    }
                                }
                                else if(code.equals("K"))
                                {
                                }
                            }
                            catch(Exception e)
                            {
                                // An exception anywhere in a record drops the rest of that record,
                                // while index quotes it has already stored stay in indexes.
                                continue;
                            }
                        }

                        // Sent after every A message, even one whose records changed nothing.
                        if(listener != null)
                        {
                            listener.onIndexUpdate(indexes);
                        }
                    }
                }
            }

            if(socket != null && !socket.isClosed())
                socket.close();
        }
        catch(IOException e)
        {
            // IOExceptions from opening the streams or closing the socket end the thread with only
            // a stack trace, and onDisconnected is not called for them.
            e.printStackTrace();
        }
        finally
        {
            // Runs on every exit, including the early returns after a failed connect and an
            // IOException during stream setup, so the socket is closed whichever way run ends.
            if(socket != null && !socket.isClosed())
            {
                try
                {
                    socket.close();
                }
                catch(IOException e)
                {
                }
            }
        }
    }

    /**
     * Unsubscribes every symbol's broker queues, trade records and quote, then stops the loop and
     * closes the socket. Closing the socket also ends a readLine that is blocked waiting. Key sets
     * are copied because unsubscribing removes from the maps; lock is reentrant, so the nested
     * synchronized blocks are allowed.
     */
    public void disconnect()
    {
        synchronized(lock)
        {
            Iterator iterator;

            String symbol;

            // Broker queues come first, then trade records, then stocks. Each unsubscribe sends
            // its D command while outChannel is still open, before the socket is closed below.
            iterator = new HashSet(bidBrokerQueues.keySet()).iterator();

            while(iterator.hasNext())
            {
                symbol = (String)iterator.next();

                unsubscribeBrokerQueues(symbol);
            }

            iterator = new HashSet(tradeRecords.keySet()).iterator();

            while(iterator.hasNext())
            {
                symbol = (String)iterator.next();

                unsubscribeTradeRecords(symbol);
            }

            iterator = new HashSet(stockSubscriptions.keySet()).iterator();

            while(iterator.hasNext())
            {
                symbol = (String)iterator.next();

                unsubscribeStock(symbol);
            }
        }

        running = false;

        if(socket != null && !socket.isClosed())
        {
            try
            {
                socket.close();
            }
            catch(IOException e)
            {
            }
        }
    }

    /**
     * Thread.start works once per instance, so a second connect, even after disconnect, throws
     * IllegalThreadStateException; reconnecting needs a new client.
     */
    public void connect(final int market)
    {
        this.market = marketSymbols[market];

        start();
    }

    public void setListener(final QuoteListener listener)
    {
        this.listener = listener;
    }

    /**
     * Marks an already built quote as price- and title-updated and notifies the listener on the
     * caller's thread. An unknown symbol, or one still holding its null placeholder, does nothing.
     */
    public void activateStock(final String symbol)
    {
        synchronized(lock)
        {
            if(stockSubscriptions.get(symbol) != null)
            {
                ((QuoteData)stockSubscriptions.get(symbol)).setPriceUpdated(true);
                ((QuoteData)stockSubscriptions.get(symbol)).setTitleUpdated(true);

                if(listener != null)
                    listener.onStockUpdate(stockSubscriptions, bidQueues, askQueues, tradeRecords, bidBrokerQueues, askBrokerQueues);
            }
        }
    }

    /**
     * This is not recorded anywhere, so unlike subscriptions it is not replayed, and send drops a
     * call made before the connection's channel exists. Any non-zero index sends "A#I#1", and zero
     * sends "A#I#2".
     */
    public void setIndexPush(final int index)
    {
        if(index != 0)
            send("A#I#1\r\n");
        else
            send("A#I#2\r\n");
    }

    /**
     * The first call stores null placeholders for the quote and both queues and sends L; the
     * placeholders keep the symbol in the replay set and in the merge loop. A repeat call only
     * flags the existing quote's price as updated and notifies again, or does nothing if no X
     * record has arrived yet.
     */
    public void subscribeStock(final String symbol)
    {
        synchronized(lock)
        {
            if(!stockSubscriptions.containsKey(symbol))
            {
                stockSubscriptions.put(symbol, null);

                bidQueues.put(symbol, null);

                askQueues.put(symbol, null);

                send("L#" + market + "#" + symbol + "\r\n");
            }
            else
            {
                if(stockSubscriptions.get(symbol) != null)
                {
                    ((QuoteData)stockSubscriptions.get(symbol)).setPriceUpdated(true);
                    
                    if(listener != null)
                        listener.onStockUpdate(stockSubscriptions, bidQueues, askQueues, tradeRecords, bidBrokerQueues, askBrokerQueues);
                }
            }
        }
    }

    /**
     * Removes the quote and both queues together and sends D#L, which carries no market code; a
     * symbol that was never subscribed sends nothing.
     */
    public void unsubscribeStock(final String symbol)
    {
        synchronized(lock)
        {
            if(stockSubscriptions.containsKey(symbol))
            {
                stockSubscriptions.remove(symbol);

                bidQueues.remove(symbol);

                askQueues.remove(symbol);

                send("D#L#" + symbol + "\r\n");
            }
        }
    }

    /**
     * Same scheme as subscribeStock, using the T command: a placeholder on the first call, and on
     * a repeat call the existing TradeRecordData is flagged updated and the listener notified.
     */
    public void subscribeTradeRecords(final String symbol)
    {
        synchronized(lock)
        {
            if(!tradeRecords.containsKey(symbol))
            {
                tradeRecords.put(symbol, null);

                send("T#" + market + "#" + symbol + "\r\n");
            }
            else
            {
                if(tradeRecords.get(symbol) != null)
                {
                    ((TradeRecordData)tradeRecords.get(symbol)).setUpdated(true);
                    
                    if(listener != null)
                        listener.onStockUpdate(stockSubscriptions, bidQueues, askQueues, tradeRecords, bidBrokerQueues, askBrokerQueues);
                }
            }
        }
    }

    /**
     * Also removes entries that the merge created without a subscription.
     */
    public void unsubscribeTradeRecords(final String symbol)
    {
        synchronized(lock)
        {
            if(tradeRecords.containsKey(symbol))
            {
                tradeRecords.remove(symbol);

                send("D#T#" + symbol + "\r\n");
            }
        }
    }

    /**
     * Same scheme, using the B command. A repeat call notifies the listener only when both broker
     * queues exist.
     */
    public void subscribeBrokerQueues(final String symbol)
    {
        synchronized(lock)
        {
            if(!bidBrokerQueues.containsKey(symbol))
            {
                bidBrokerQueues.put(symbol, null);

                askBrokerQueues.put(symbol, null);

                send("B#" + market + "#" + symbol + "\r\n");
            }
            else
            {
                if((bidBrokerQueues.get(symbol) != null) && (askBrokerQueues.get(symbol) != null))
                {
                    ((BondQuote)bidBrokerQueues.get(symbol)).setUpdated(true);
                    
                    ((BondQuote)askBrokerQueues.get(symbol)).setUpdated(true);
                    
                    if(listener != null)
                        listener.onStockUpdate(stockSubscriptions, bidQueues, askQueues, tradeRecords, bidBrokerQueues, askBrokerQueues);
                }
            }
        }
    }

    /**
     * Keyed on bidBrokerQueues: both broker queues are removed only when the bid side has the
     * symbol.
     */
    public void unsubscribeBrokerQueues(final String symbol)
    {
        synchronized(lock)
        {
            if(bidBrokerQueues.containsKey(symbol))
            {
                bidBrokerQueues.remove(symbol);

                askBrokerQueues.remove(symbol);

                send("D#B#" + symbol + "\r\n");
            }
        }
    }

    /**
     * Writes one command line as ISO-8859-1 bytes, so each char becomes one byte and chars outside
     * that set become "?". Nothing is written while outChannel is null, and write failures are
     * only printed, so callers cannot tell whether a command went out.
     */
    private void send(final String text)
    {
        try
        {
            if(outChannel != null)
            {
                ByteBuffer buf = ByteBuffer.wrap(text.getBytes("ISO-8859-1"));

                outChannel.write(buf);

                buf.flip();
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
}

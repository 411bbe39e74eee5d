      * XC001: the COMMAREA of the example program, used for both its
      * request and its response.
       01 XC001-COMMAREA.
          05 CUSTOMER-ID           PIC 9(6).
          05 CUSTOMER-NAME         PIC X(20).
          05 ACCOUNT-TYPE          PIC X.
             88 ACCOUNT-PERSONAL   VALUE 'P'.
             88 ACCOUNT-BUSINESS   VALUE 'B'.
          05 BALANCE               PIC S9(7)V99 COMP-3.
          05 CREDIT-LIMIT          PIC S9(5)V99.
          05 FILLER                PIC X(4).
          05 TRANSACTION-COUNT     PIC S9(4) COMP.
          05 RECENT-AMOUNTS        PIC S9(7) COMP-5 OCCURS 3 TIMES.
          05 ADDRESS-LINES         OCCURS 2 TIMES.
             10 ADDRESS-LINE       PIC X(30).
          05 INTEREST-RATE         COMP-2.

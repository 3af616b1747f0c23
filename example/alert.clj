;; Shows each command-line argument as a desktop alert for two seconds, one after another,
;; using the four proxy classes as a Clojure program does.
(import '(java.awt Frame Label)
        '(java.io PrintStream)
        '(java.util Timer)
        '(java.util.concurrent LinkedBlockingQueue TimeUnit)
        '(clojure.tools.logging.proxy$java.io ByteArrayOutputStreamClosure0)
        '(desktop_alert.proxy$java.awt.event WindowAdapterClosure0)
        '(desktop_alert.proxy$java.util TimerTaskClosure0)
        '(desktop_alert.proxy$java.util.concurrent ThreadPoolExecutorClosure0))

;; the log stream: each flushed line goes to standard output with a prefix
(def log
  (PrintStream.
    (init-proxy (ByteArrayOutputStreamClosure0.)
                {"flush" (fn [this]
                           (let [line (.trim (.toString this))]
                             (.reset this)
                             (when (seq line)
                               (.println System/out (str "[alert] " line)))))})
    true))

(def timer (Timer.))

(def pool
  (init-proxy (ThreadPoolExecutorClosure0. 1 1 0 TimeUnit/SECONDS (LinkedBlockingQueue.))
              {"afterExecute" (fn [this job thrown] (.println log "job ended"))}))

(defn show [message]
  (let [closed (promise)
        frame (Frame. "Alert")
        close (init-proxy (TimerTaskClosure0.) {"run" (fn [this] (.dispose frame))})]
    (.addWindowListener frame
      (init-proxy (WindowAdapterClosure0.)
                  {"windowOpened" (fn [this event] (.println log (str "opened: " message)))
                   "windowClosed" (fn [this event]
                                    (.println log (str "closed: " message))
                                    (deliver closed true))}))
    (doto frame
      (.add (Label. message))
      (.setSize 320 100)
      (.setVisible true))
    (.schedule timer close 2000)
    @closed))

(doseq [message *command-line-args*]
  (.execute pool #(show message)))
(.shutdown pool)
(.awaitTermination pool 1 TimeUnit/MINUTES)
(.cancel timer)

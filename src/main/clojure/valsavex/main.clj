(ns valsavex.main
  (:require clojure.main))

(defn -main
  "Hands the arguments to Clojure's own launcher: none starts a REPL,
  -e EXPR evaluates and prints, a path runs that script."
  [& args]
  (apply clojure.main/main args))

(ns jalmetia.core)

(defn -main [& args]
  (apply println args))

// Stand-in for the measurement backend that obvilia's sessions talk to, serving on loopback from
// the urls.json and geoip.json beside this file. Start it with `go run ./stubs/backend`; its first
// line of output is its base URL.
package main

import (
	"crypto/rand"
	"encoding/json"
	"flag"
	"fmt"
	"log"
	"net"
	"net/http"
	"os"
	"path/filepath"
	"runtime"
	"slices"
	"strconv"
	"sync"
)

type entry struct {
	URL         string `json:"url"`
	Category    string `json:"category"`
	CountryCode string `json:"country_code"`
}

func reply(w http.ResponseWriter, v any) { json.NewEncoder(w).Encode(v) }

func main() {
	addr := flag.String("addr", "127.0.0.1:0", "address to listen on")
	flag.Parse()
	_, src, _, _ := runtime.Caller(0)
	dir := filepath.Dir(src)
	var urls []entry
	data, err := os.ReadFile(filepath.Join(dir, "urls.json"))
	if err == nil {
		err = json.Unmarshal(data, &urls)
	}
	if err != nil {
		log.Fatal(err)
	}
	http.HandleFunc("POST /check-in", func(w http.ResponseWriter, r *http.Request) {
		var in struct{ URLs []string }
		if json.NewDecoder(r.Body).Decode(&in) != nil {
			http.Error(w, "bad request", http.StatusBadRequest)
			return
		}
		out := urls
		if len(in.URLs) > 0 {
			out = nil
			for _, u := range in.URLs {
				e := entry{URL: u}
				if i := slices.IndexFunc(urls, func(e entry) bool { return e.URL == u }); i >= 0 {
					e = urls[i]
				}
				out = append(out, e)
			}
		}
		reply(w, map[string]any{"urls": out})
	})
	http.HandleFunc("GET /urls", func(w http.ResponseWriter, r *http.Request) {
		q := r.URL.Query()
		cc, cats := q.Get("country_code"), q["category"]
		limit, _ := strconv.Atoi(q.Get("limit"))
		out := []entry{}
		for _, e := range urls {
			if (cc == "" || e.CountryCode == cc) && (len(cats) == 0 || slices.Contains(cats, e.Category)) &&
				(limit <= 0 || len(out) < limit) {
				out = append(out, e)
			}
		}
		reply(w, map[string]any{"urls": out})
	})
	http.HandleFunc("GET /ip", func(w http.ResponseWriter, r *http.Request) {
		host, _, _ := net.SplitHostPort(r.RemoteAddr)
		reply(w, map[string]string{"ip": host})
	})
	http.HandleFunc("GET /resources/geoip.json", func(w http.ResponseWriter, r *http.Request) {
		http.ServeFile(w, r, filepath.Join(dir, "geoip.json"))
	})
	var mu sync.Mutex
	reports := map[string][]map[string]any{}
	http.HandleFunc("POST /report", func(w http.ResponseWriter, r *http.Request) {
		id := rand.Text()
		mu.Lock()
		reports[id] = nil
		mu.Unlock()
		reply(w, map[string]string{"report_id": id})
	})
	http.HandleFunc("POST /report/{id}", func(w http.ResponseWriter, r *http.Request) {
		var m map[string]any
		mu.Lock()
		defer mu.Unlock()
		id := r.PathValue("id")
		if _, ok := reports[id]; !ok {
			http.Error(w, "no such report", http.StatusNotFound)
		} else if json.NewDecoder(r.Body).Decode(&m) != nil || m == nil {
			http.Error(w, "not a JSON object", http.StatusBadRequest)
		} else {
			reports[id] = append(reports[id], m)
		}
	})
	l, err := net.Listen("tcp", *addr)
	if err != nil {
		log.Fatal(err)
	}
	fmt.Println("http://" + l.Addr().String())
	log.Fatal(http.Serve(l, nil))
}

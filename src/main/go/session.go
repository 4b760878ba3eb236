package obvilia

import (
	"bytes"
	"encoding/json"
	"fmt"
	"io"
	"net"
	"net/http"
	"net/netip"
	"net/url"
	"os"
	"path/filepath"
	"strconv"
)

// request builds a request to the backend with ctx, with in as its JSON body unless in is nil.
func (s *Session) request(ctx *Context, method, path string, in any) (*http.Request, error) {
	var body io.Reader
	if in != nil {
		b, err := json.Marshal(in)
		if err != nil {
			return nil, err
		}
		body = bytes.NewReader(b)
	}
	return http.NewRequestWithContext(ctx.ctx, method, s.config.BackendURL+path, body)
}

// call sends in and decodes the backend's JSON answer into out unless out is nil.
func (s *Session) call(ctx *Context, method, path string, in, out any) error {
	req, err := s.request(ctx, method, path, in)
	if err != nil {
		return err
	}
	resp, err := http.DefaultClient.Do(req)
	if err != nil {
		return err
	}
	defer resp.Body.Close()
	if resp.StatusCode != http.StatusOK {
		return fmt.Errorf("%s %s: %s", method, path, resp.Status)
	}
	if out == nil {
		return nil
	}
	return json.NewDecoder(resp.Body).Decode(out)
}

type urlList struct{ URLs []*URLInfo }

// CheckIn tells the backend which URLs the app would measure and returns them with their codes.
func (s *Session) CheckIn(ctx *Context, config *CheckInConfig) (*CheckInInfo, error) {
	var in struct {
		URLs []string `json:"urls"`
	}
	if config.WebConnectivity != nil {
		in.URLs = config.WebConnectivity.urls
	}
	var out urlList
	if err := s.call(ctx, "POST", "/check-in", in, &out); err != nil {
		return nil, err
	}
	return &CheckInInfo{&URLListResult{out.URLs}}, nil
}

// FetchURLList asks the backend for the URLs of config's country and categories, at most Limit.
func (s *Session) FetchURLList(ctx *Context, config *URLListConfig) (*URLListResult, error) {
	q := url.Values{"country_code": {config.CountryCode}, "category": config.categories,
		"limit": {strconv.FormatInt(config.Limit, 10)}}
	var out urlList
	if err := s.call(ctx, "GET", "/urls?"+q.Encode(), nil, &out); err != nil {
		return nil, err
	}
	return &URLListResult{out.URLs}, nil
}

func (s *Session) geoipPath() string { return filepath.Join(s.config.ResourcesDir, "geoip.json") }

// MaybeUpdateResources downloads the backend's geoip.json when it is missing or newer than ours.
func (s *Session) MaybeUpdateResources(ctx *Context) error {
	req, err := s.request(ctx, "GET", "/resources/geoip.json", nil)
	if err != nil {
		return err
	}
	if fi, err := os.Stat(s.geoipPath()); err == nil {
		req.Header.Set("If-Modified-Since", fi.ModTime().UTC().Format(http.TimeFormat))
	}
	resp, err := http.DefaultClient.Do(req)
	if err != nil {
		return err
	}
	defer resp.Body.Close()
	if resp.StatusCode == http.StatusNotModified {
		return nil
	} else if resp.StatusCode != http.StatusOK {
		return fmt.Errorf("geoip.json: %s", resp.Status)
	}
	data, err := io.ReadAll(resp.Body)
	if err != nil {
		return err
	}
	return os.WriteFile(s.geoipPath(), data, 0o644)
}

// Geolocate looks the address that the backend sees up in the resources' geoip.json.
func (s *Session) Geolocate(ctx *Context) (*GeolocateResults, error) {
	var ip struct{ IP string }
	if err := s.call(ctx, "GET", "/ip", nil, &ip); err != nil {
		return nil, err
	}
	data, err := os.ReadFile(s.geoipPath())
	if err != nil {
		return nil, err
	}
	var nets []struct {
		Network string
		GeolocateResults
	}
	if err := json.Unmarshal(data, &nets); err != nil {
		return nil, err
	}
	addr, err := netip.ParseAddr(ip.IP)
	if err != nil {
		return nil, err
	}
	for _, n := range nets {
		if p, err := netip.ParsePrefix(n.Network); err == nil && p.Contains(addr) {
			n.IP = ip.IP
			return &n.GeolocateResults, nil
		}
	}
	return nil, fmt.Errorf("no network in geoip.json holds %s", ip.IP)
}

// WebConnectivity resolves the host of config.URL and fetches it; a failure is part of the result.
func (s *Session) WebConnectivity(ctx *Context, config *WebConnectivityConfig) (*WebConnectivityResults, error) {
	u, err := url.Parse(config.URL)
	if err != nil || u.Scheme != "http" && u.Scheme != "https" {
		return nil, fmt.Errorf("not an http or https URL: %q", config.URL)
	}
	m := map[string]any{"url": config.URL, "report_id": "", "status_code": 0, "body_length": 0, "failure": nil}
	addrs, err := net.DefaultResolver.LookupHost(ctx.ctx, u.Hostname())
	m["addresses"] = addrs
	if err == nil {
		req, _ := http.NewRequestWithContext(ctx.ctx, "GET", config.URL, nil)
		var resp *http.Response
		if resp, err = http.DefaultClient.Do(req); err == nil {
			m["status_code"] = resp.StatusCode
			m["body_length"], err = io.Copy(io.Discard, resp.Body)
			resp.Body.Close()
		}
	}
	if err != nil {
		m["failure"] = err.Error()
	}
	m["accessible"] = err == nil
	if err := ctx.ctx.Err(); err != nil {
		return nil, err
	}
	b, err := json.Marshal(m)
	return &WebConnectivityResults{string(b)}, err
}

// Submit sends a measurement, a JSON object, to its report, opening one when report_id is empty.
func (s *Session) Submit(ctx *Context, measurement string) (*SubmitMeasurementResults, error) {
	var m map[string]json.RawMessage
	if json.Unmarshal([]byte(measurement), &m) != nil || m == nil {
		return nil, fmt.Errorf("measurement is not a JSON object")
	}
	var id string
	json.Unmarshal(m["report_id"], &id)
	if id == "" {
		var r struct {
			ReportID string `json:"report_id"`
		}
		if err := s.call(ctx, "POST", "/report", nil, &r); err != nil {
			return nil, err
		}
		id = r.ReportID
	}
	m["report_id"], _ = json.Marshal(id)
	if err := s.call(ctx, "POST", "/report/"+url.PathEscape(id), m, nil); err != nil {
		return nil, err
	}
	b, err := json.Marshal(m)
	return &SubmitMeasurementResults{string(b), id}, err
}

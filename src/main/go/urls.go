package obvilia

// CheckInConfigWebConnectivity holds the URLs that a check-in asks about.
type CheckInConfigWebConnectivity struct{ urls []string }

func (c *CheckInConfigWebConnectivity) Add(url string) { c.urls = append(c.urls, url) }

type CheckInConfig struct{ WebConnectivity *CheckInConfigWebConnectivity }

type CheckInInfo struct{ WebConnectivity *URLListResult }

type URLListConfig struct {
	CountryCode string
	Limit       int64
	categories  []string
}

func (c *URLListConfig) AddCategory(category string) { c.categories = append(c.categories, category) }

type URLListResult struct{ urls []*URLInfo }

// At returns the entry at idx, or nil when idx is out of range.
func (r *URLListResult) At(idx int64) *URLInfo {
	if idx < 0 || idx >= r.Size() {
		return nil
	}
	return r.urls[idx]
}

func (r *URLListResult) Size() int64 { return int64(len(r.urls)) }

type URLInfo struct {
	Category    string `json:"category"`
	CountryCode string `json:"country_code"`
	URL         string `json:"url"`
}

// Package obvilia is the network-measurement engine that gobind binds for Java and Android apps.
package obvilia

import (
	"context"
	"errors"
	"os"
	"sync/atomic"
	"time"
)

// AtomicInt64 is a counter that is safe to use from several threads.
type AtomicInt64 struct{ v atomic.Int64 }

// Add adds delta atomically and returns the new value.
func (a *AtomicInt64) Add(delta int64) int64 { return a.v.Add(delta) }

func (a *AtomicInt64) Load() int64 { return a.v.Load() }

// Context carries a deadline and cancellation into a Session's calls.
type Context struct {
	ctx    context.Context
	cancel context.CancelFunc
}

func (c *Context) Cancel() { c.cancel() }

type SessionConfig struct{ BackendURL, ResourcesDir string }

type Session struct{ config SessionConfig }

// NewSession opens a session whose setup can't be cancelled.
func NewSession(config *SessionConfig) (*Session, error) {
	return NewSessionWithContext(&Context{context.Background(), func() {}}, config)
}

// NewSessionWithContext opens a session, making config.ResourcesDir.
func NewSessionWithContext(ctx *Context, config *SessionConfig) (*Session, error) {
	if config.BackendURL == "" || config.ResourcesDir == "" {
		return nil, errors.New("BackendURL and ResourcesDir are required")
	}
	if err := ctx.ctx.Err(); err != nil {
		return nil, err
	}
	if err := os.MkdirAll(config.ResourcesDir, 0o755); err != nil {
		return nil, err
	}
	return &Session{*config}, nil
}

func (s *Session) NewContext() *Context {
	ctx, cancel := context.WithCancel(context.Background())
	return &Context{ctx, cancel}
}

// NewContextWithTimeout returns a Context that ends after timeout seconds.
func (s *Session) NewContextWithTimeout(timeout int64) *Context {
	ctx, cancel := context.WithTimeout(context.Background(), time.Duration(timeout)*time.Second)
	return &Context{ctx, cancel}
}

type GeolocateResults struct {
	ASN         string `json:"asn"`
	CountryCode string `json:"country_code"`
	IP          string `json:"-"`
	Org         string `json:"org"`
}

type WebConnectivityConfig struct{ URL string }

// WebConnectivityResults holds the measurement as a JSON object.
type WebConnectivityResults struct{ Measurement string }

type SubmitMeasurementResults struct{ UpdatedMeasurement, UpdatedReportID string }
